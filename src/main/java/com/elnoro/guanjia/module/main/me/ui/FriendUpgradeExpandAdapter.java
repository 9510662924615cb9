/*
 * Adapter for an expandable list of friend income. Header rows show a month and its income total,
 * and child rows show a single income record. Rows are read from the base class's visibleItems: a
 * header needs its item's mRecordBean, and a child needs mDetailBean. onCreateViewHolder picks a
 * layout by view type, and onBindViewHolder casts the holder using the same view type, so each
 * item's type must match the bean it carries. Header holders get the arrow view and the
 * LRecyclerView, which are passed on to the base header holder.
 */
package com.elnoro.guanjia.module.main.me.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.elnoro.guanjia.R;
import com.elnoro.guanjia.module.main.me.model.entity.FriendUpgradeBean;
import com.elnoro.guanjia.util.DateUtil;
import com.elnoro.guanjia.util.image.ImageLoader;
import com.elnoro.guanjia.widget.ExpandableRecyclerAdapter;
import com.elnoro.guanjia.widget.item.FriendUpgradeItem;

public class FriendUpgradeExpandAdapter extends ExpandableRecyclerAdapter<FriendUpgradeItem> {

    /**
     * Stored only so it can be passed to each header holder as it is created.
     */
    private LRecyclerView recyclerView;

    public FriendUpgradeExpandAdapter(Context context, LRecyclerView recyclerView) {
        super(context);
        this.recyclerView = recyclerView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 1000 is the header (month) view type
        if (viewType == TYPE_HEADER) {
            return new CommentViewHolder(inflate(R.layout.item_income_detail_head, parent), recyclerView);
        } else {
            // Every view type other than TYPE_HEADER, including TYPE_PERSON, gets the child
            // layout.
            return new CommentChildViewHolder(inflate(R.layout.item_income_detail_sub, parent));
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The view type is looked up again here, so the cast below matches the holder type created
        // for this position.
        int viewType = getItemViewType(position);
        if (viewType == TYPE_HEADER) {
            ((CommentViewHolder) holder).bind(position);
        } else {
            ((CommentChildViewHolder) holder).bind(position);
        }
    }

    public static final int TYPE_PERSON = 1001;

    /**
     * Child row: a single income record
     */
    public class CommentChildViewHolder extends ExpandableRecyclerAdapter<FriendUpgradeItem>.ViewHolder {
        ImageView iv_head;
        TextView tv_mobile, tv_name, tv_time, tv_income, tv_status;

        public CommentChildViewHolder(View itemView) {
            super(itemView);
            iv_head = itemView.findViewById(R.id.iv_head);
            tv_mobile = itemView.findViewById(R.id.tv_mobile);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_income = itemView.findViewById(R.id.tv_income);
            tv_status = itemView.findViewById(R.id.tv_status);
        }

        public void bind(int pos) {
            // The child bean must be set for a child position; a null mDetailBean would throw on
            // the next line.
            FriendUpgradeBean.DetailBean mDetailBean = visibleItems.get(pos).mDetailBean;
            // Loads the avatar into the view as a circle-cropped image.
            ImageLoader.loadHeadImageCircleCrop(mDetailBean.head_pic, iv_head);
            tv_mobile.setText(mDetailBean.mobile);
            tv_name.setText(mDetailBean.realname);
            // Only month, day and time are shown; the year is dropped.
            tv_time.setText(DateUtil.getDateStr(mDetailBean.create_time,"MM/dd HH:mm"));
            // profit_type: 1 好友升级, 2 好友还款成功, 6 好友办卡
            switch (mDetailBean.profit_type) {
                case 1:
                    tv_status.setText("好友升级");
                    break;
                case 2:
                    tv_status.setText("好友还款成功");
                    break;
                case 6:
                    tv_status.setText("好友办卡成功");
                    break;
                // Any other profit_type (for example 3) falls into this case and is shown as a
                // cashier-collection income.
                default:
                    tv_status.setText("好友收银成功");
                    break;
            }
            // The amount is appended as stored, with no rounding or number formatting.
            tv_income.setText("+￥"+mDetailBean.profit_money);
        }
    }

    /**
     * Header row: one month's income total
     */
    public class CommentViewHolder extends ExpandableRecyclerAdapter<FriendUpgradeItem>.HeaderViewHolder {
        TextView tv_date, tv_income;

        public CommentViewHolder(View itemView, LRecyclerView recyclerView) {
            // Passes the arrow view and the list to the base header holder together with the row
            // view.
            super(itemView, itemView.findViewById(R.id.item_arrow), recyclerView);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_income = itemView.findViewById(R.id.tv_income);
        }

        @Override
        public void bind(int pos) {
            // The base bind runs first, so its header handling is done before the month and total
            // are filled in.
            super.bind(pos);
            FriendUpgradeBean.RecordBean mRecordBean = visibleItems.get(pos).mRecordBean;
            String create_month = mRecordBean.create_month;
            tv_date.setText(create_month);
            // Shows the month's total as stored in the record bean; it is not added up from the
            // child rows.
            tv_income.setText("收益：￥" + mRecordBean.profit_money);
        }

    }
}
