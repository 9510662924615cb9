// Stand-in for the unserved library LRecyclerView (com.github.jdsjlzx): the adapter that wraps the
// app's adapter with a refresh header, header views and one footer view.
package com.github.jdsjlzx.recyclerview;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.github.jdsjlzx.interfaces.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Positions are laid out as: [refresh header] + header views + inner items + [footer].
 * The refresh header is always at position 0 (0 px high unless LRecyclerView is refreshing).
 * notifyDataSetChanged on the inner adapter is forwarded here.
 * Header and footer views span the full width under a GridLayoutManager.
 */
public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** View types of the extra views: SPECIAL_BASE + index in mSpecialViews. */
    private static final int SPECIAL_BASE = Integer.MIN_VALUE / 2;
    private static final int TYPE_REFRESH_HEADER = SPECIAL_BASE - 1;

    private final RecyclerView.Adapter mInnerAdapter;
    private final List<View> mHeaderViews = new ArrayList<>();
    /** Every header or footer view ever shown; its index gives it a view type of its own. */
    private final List<View> mSpecialViews = new ArrayList<>();
    private View mFooterView;
    private View mRefreshHeader;
    private OnItemClickListener mOnItemClickListener;

    @SuppressWarnings("unchecked")
    public LRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        mInnerAdapter = innerAdapter;
        // The app's adapters only ever call notifyDataSetChanged.
        mInnerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /** Adds a header below the earlier ones. It appears even when added after setAdapter. */
    public void addHeaderView(View view) {
        if (view == null || mHeaderViews.contains(view)) return;
        mHeaderViews.add(view);
        notifyItemInserted(mHeaderViews.size());
    }

    /** Shows view as the only footer, replacing any earlier one (the load-more footer included). */
    public void addFooterView(View view) {
        if (view == null || view == mFooterView) return;
        removeFooterView();
        mFooterView = view;
        notifyItemInserted(getItemCount() - 1);
    }

    /** Removes the footer, if there is one. */
    public void removeFooterView() {
        if (mFooterView == null) return;
        int position = getItemCount() - 1;
        mFooterView = null;
        notifyItemRemoved(position);
    }

    /** The current footer view, or null. */
    public View getFooterView() {
        return mFooterView;
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return mInnerAdapter;
    }

    /** Whether the wrapper position holds an item of the inner adapter. */
    public boolean isInnerItem(int position) {
        int inner = position - getHeaderOffset();
        return inner >= 0 && inner < mInnerAdapter.getItemCount();
    }

    /** The inner-adapter index of a wrapper position (only meaningful when isInnerItem). */
    public int toInnerPosition(int position) {
        return position - getHeaderOffset();
    }

    /** Called by LRecyclerView with the view it shows while refreshing. */
    void setRefreshHeader(View refreshHeader) {
        mRefreshHeader = refreshHeader;
    }

    private int getHeaderOffset() {
        return 1 + mHeaderViews.size();
    }

    @Override
    public int getItemCount() {
        return getHeaderOffset() + mInnerAdapter.getItemCount() + (mFooterView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return TYPE_REFRESH_HEADER;
        if (position < getHeaderOffset()) return typeOf(mHeaderViews.get(position - 1));
        int inner = position - getHeaderOffset();
        if (inner < mInnerAdapter.getItemCount()) return mInnerAdapter.getItemViewType(inner);
        return typeOf(mFooterView);
    }

    private int typeOf(View view) {
        int index = mSpecialViews.indexOf(view);
        if (index < 0) {
            mSpecialViews.add(view);
            index = mSpecialViews.size() - 1;
        }
        return SPECIAL_BASE + index;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_REFRESH_HEADER) return specialHolder(mRefreshHeader);
        if (viewType >= SPECIAL_BASE && viewType < SPECIAL_BASE + mSpecialViews.size()) {
            return specialHolder(mSpecialViews.get(viewType - SPECIAL_BASE));
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    private RecyclerView.ViewHolder specialHolder(View view) {
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (view.getParent() instanceof ViewGroup && !(view.getParent() instanceof RecyclerView)) {
            // A header inflated into some other parent is moved into the list.
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        if (isInnerItem(position)) {
            mInnerAdapter.onBindViewHolder(holder, toInnerPosition(position));
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int adapterPosition = holder.getAdapterPosition();
                        if (mOnItemClickListener != null && isInnerItem(adapterPosition)) {
                            mOnItemClickListener.onItemClick(holder.itemView, toInnerPosition(adapterPosition));
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        applyFullSpan(recyclerView.getLayoutManager());
    }

    /** Makes the refresh header, the headers and the footer take a whole row of a grid (items one cell). */
    void applyFullSpan(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof GridLayoutManager)) return;
        final GridLayoutManager grid = (GridLayoutManager) layoutManager;
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return isInnerItem(position) ? 1 : grid.getSpanCount();
            }
        });
    }
}
