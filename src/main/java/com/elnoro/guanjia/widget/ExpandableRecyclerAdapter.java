package com.elnoro.guanjia.widget;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * Two-level list: header rows (item type {@link #TYPE_HEADER}) each followed by their child rows,
 * which are shown only while the header is expanded.
 * <p>
 * {@link #visibleItems} holds the rows currently shown; the positions given to onBindViewHolder
 * and to bind(int) index it. A header expands or collapses when its row is tapped. In
 * {@link #MODE_ACCORDION} (setMode(1), what every list uses) opening one header closes the others.
 * <p>
 * The adapter is wrapped in an LRecyclerViewAdapter, which puts a refresh header and header views
 * before these rows, so a header looks itself up in visibleItems instead of trusting the position
 * of the outer list, and every change refreshes the whole list.
 */
public abstract class ExpandableRecyclerAdapter<T extends ExpandableRecyclerAdapter.ListItem>
        extends RecyclerView.Adapter<ExpandableRecyclerAdapter<T>.ViewHolder> {

    /** Item type of header rows; every other type is a child row. */
    public static final int TYPE_HEADER = 1000;

    /** Headers open and close independently. */
    public static final int MODE_NORMAL = 0;
    /** Opening a header closes every other header. */
    public static final int MODE_ACCORDION = 1;

    protected Context mContext;
    /** Headers and children in list order; the list given to setItems, kept by reference. */
    protected List<T> allItems = new ArrayList<>();
    /** The rows shown now: every header, plus the children of expanded headers. */
    protected List<T> visibleItems = new ArrayList<>();

    /** Expanded headers, compared by identity. */
    private final Set<T> mExpanded = Collections.newSetFromMap(new IdentityHashMap<T, Boolean>());
    private int mMode = MODE_NORMAL;

    public ExpandableRecyclerAdapter(Context context) {
        mContext = context;
    }

    /**
     * A row of the list: a header when itemType is {@link #TYPE_HEADER}, otherwise a child of
     * the header before it.
     */
    public static class ListItem {
        public int ItemType;

        public ListItem(int itemType) {
            ItemType = itemType;
        }
    }

    /**
     * Base holder of every row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder of a header row. Tapping the row toggles its children; the arrow (a down arrow in
     * the layouts) is turned upside down while they are shown.
     */
    public class HeaderViewHolder extends ViewHolder {
        protected ImageView arrow;
        /**
         * The list this row lives in. PlanDetailExpandAdapter drops its reference, so it may be
         * null; it is only used to skip taps while that list is laying out.
         */
        protected LRecyclerView mRecyclerView;
        private T mItem;

        public HeaderViewHolder(View itemView, ImageView arrow, LRecyclerView recyclerView) {
            super(itemView);
            this.arrow = arrow;
            this.mRecyclerView = recyclerView;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClick();
                }
            });
        }

        /**
         * Remembers which header this row shows and turns the arrow to match its state.
         * Subclasses call this first, then fill their own views.
         */
        public void bind(int position) {
            mItem = visibleItems.get(position);
            if (arrow != null) {
                arrow.setRotation(isExpanded(mItem) ? 180 : 0);
            }
        }

        protected void handleClick() {
            if (mItem == null || (mRecyclerView != null && mRecyclerView.isComputingLayout())) {
                return;
            }
            // The outer list's position includes the wrapper's headers, so find the row itself.
            int position = indexOfVisible(mItem);
            if (position < 0) {
                return;
            }
            if (isExpanded(mItem)) {
                collapseItems(position);
            } else {
                expandItems(position, true);
            }
        }
    }

    /**
     * Inflates an item layout into parent without attaching it.
     */
    protected View inflate(@LayoutRes int layout, ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(layout, parent, false);
    }

    @Override
    public int getItemViewType(int position) {
        return visibleItems.get(position).ItemType;
    }

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }

    /**
     * Shows the given rows with every header collapsed. The list is kept by reference.
     */
    public void setItems(List<T> items) {
        allItems = items == null ? new ArrayList<T>() : items;
        mExpanded.clear();
        rebuildVisibleItems();
        notifyDataSetChanged();
    }

    /**
     * {@link #MODE_NORMAL} or {@link #MODE_ACCORDION}.
     */
    public void setMode(int mode) {
        mMode = mode;
    }

    /**
     * Opens the header shown at position (an index into visibleItems). Does nothing when that
     * position holds no header, e.g. on an empty list.
     */
    public void expandItems(int position, boolean notify) {
        T header = headerAt(position);
        if (header == null) {
            return;
        }
        if (mMode == MODE_ACCORDION) {
            mExpanded.clear();
        }
        mExpanded.add(header);
        rebuildVisibleItems();
        if (notify) {
            notifyDataSetChanged();
        }
    }

    /**
     * Closes the header shown at position (an index into visibleItems).
     */
    private void collapseItems(int position) {
        T header = headerAt(position);
        if (header == null) {
            return;
        }
        mExpanded.remove(header);
        rebuildVisibleItems();
        notifyDataSetChanged();
    }

    /**
     * Closes every header.
     */
    public void collapseAll() {
        mExpanded.clear();
        rebuildVisibleItems();
        notifyDataSetChanged();
    }

    private boolean isExpanded(T header) {
        return mExpanded.contains(header);
    }

    private T headerAt(int position) {
        if (position < 0 || position >= visibleItems.size()) {
            return null;
        }
        T item = visibleItems.get(position);
        return item.ItemType == TYPE_HEADER ? item : null;
    }

    private int indexOfVisible(T item) {
        for (int i = 0; i < visibleItems.size(); i++) {
            if (visibleItems.get(i) == item) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Every header, and the children that follow an expanded header. Children before the first
     * header have no header to open them and are always shown.
     */
    private void rebuildVisibleItems() {
        List<T> visible = new ArrayList<>();
        boolean showChildren = true;
        for (T item : allItems) {
            if (item.ItemType == TYPE_HEADER) {
                visible.add(item);
                showChildren = mExpanded.contains(item);
            } else if (showChildren) {
                visible.add(item);
            }
        }
        visibleItems = visible;
    }
}
