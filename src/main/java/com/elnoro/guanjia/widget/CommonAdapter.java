package com.elnoro.guanjia.widget;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-layout RecyclerView adapter. Subclasses only fill a row in setData.
 * <p>
 * The adapter keeps the list it is given by reference (callers keep using and mutating that same
 * list), and every change made through it notifies the adapter. It is usually wrapped in an
 * LRecyclerViewAdapter, so positions seen by the outer list include its headers; the positions
 * handed to the item click listener are indexes into {@link #getDatas()}.
 * <p>
 * Anonymous subclasses are written inside activities and fragments, so this class must not
 * declare members such as getContext() that would shadow the enclosing ones.
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    protected Context mContext;
    protected int mLayoutId;
    protected List<T> mDatas;
    protected OnItemClickListener<T> mOnItemClickListener;

    public CommonAdapter(Context context, @LayoutRes int layoutId, List<T> datas) {
        mContext = context;
        mLayoutId = layoutId;
        mDatas = datas;
    }

    /**
     * Fills one row with its item.
     */
    public abstract void setData(ViewHolder holder, T item);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final T item = mDatas.get(position);
        // The position given here is already the inner one (the wrapper removes its header
        // offset), so it indexes mDatas directly. Every change notifies the whole list, so it
        // stays valid until the next bind.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick((ViewGroup) v.getParent(), v, item, position);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return mOnItemClickListener.onItemLongClick((ViewGroup) v.getParent(), v, item, position);
                }
            });
        }
        setData(holder, item);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * The very list given to the constructor or to setDatas, not a copy.
     */
    public List<T> getDatas() {
        return mDatas;
    }

    /**
     * Replaces the list reference (no copy) and refreshes. Callers may pass the list the adapter
     * already holds after changing it in place.
     */
    public void setDatas(List<T> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * Empties the list and refreshes.
     */
    public void clearData() {
        if (mDatas != null) {
            mDatas.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Appends the items and refreshes.
     */
    public void addItems(List<T> items) {
        addItemsNoRefresh(items);
        notifyDataSetChanged();
    }

    /**
     * Appends the items without notifying; the caller refreshes the list later itself.
     */
    public void addItemsNoRefresh(List<T> items) {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        if (items != null) {
            mDatas.addAll(items);
        }
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
