/*
 * Creates and binds rows for an expandable LRecyclerView. onCreateViewHolder picks a header or
 * child holder by view type, and onBindViewHolder casts to the matching holder for the type at
 * that position. Both holders take their text from visibleItems, so a position indexes that list.
 */
package com.elnoro.guanjia.module.main.home.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.module.main.home.model.entity.CommentItem;
import com.elnoro.guanjia.widget.ExpandableRecyclerAdapter;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

/**
 * Expandable list of CommentItem rows (PaymentHistoryFragment): headers (type 1000) and their
 * children each show the item's Text.
 */
public class CommentExpandAdapter extends ExpandableRecyclerAdapter<CommentItem> {

    private LRecyclerView recyclerView;

    public CommentExpandAdapter(Context context, LRecyclerView recyclerView) {
        super(context);
        this.recyclerView = recyclerView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every type other than TYPE_HEADER gets a child holder, so any new view type also lands
        // here.
        if (viewType == TYPE_HEADER) {
            return new CommentViewHolder(inflate(R.layout.item_comment_head, parent), recyclerView);
        } else {
            return new CommentChildViewHolder(inflate(R.layout.item_comment_sub, parent));
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The cast depends on onCreateViewHolder having built the holder for this same type; a
        // mismatch throws ClassCastException.
        if (getItemViewType(position) == TYPE_HEADER) {
            ((CommentViewHolder) holder).bind(position);
        } else {
            ((CommentChildViewHolder) holder).bind(position);
        }
    }

    public class CommentViewHolder extends HeaderViewHolder {
        TextView tv_name;

        public CommentViewHolder(View itemView, LRecyclerView recyclerView) {
            // The arrow view and the recycler view go up to HeaderViewHolder together with the row
            // view.
            super(itemView, (ImageView) itemView.findViewById(R.id.item_arrow), recyclerView);
            tv_name = itemView.findViewById(R.id.tv_name);
        }

        @Override
        public void bind(int position) {
            // super.bind is called so HeaderViewHolder's own binding for this position still runs
            // before the name is set.
            super.bind(position);
            tv_name.setText(visibleItems.get(position).Text);
        }
    }

    public class CommentChildViewHolder extends ViewHolder {
        TextView tv_name;

        public CommentChildViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
        }

        public void bind(int position) {
            tv_name.setText(visibleItems.get(position).Text);
        }
    }
}
