/*
 * Binds a flattened list of cashier records to two kinds of row: month header rows that expand and
 * collapse their group, and detail rows for single collections. onCreateViewHolder picks a layout
 * from the view type, and onBindViewHolder casts the holder back using the same test, so the two
 * must stay in step. Both holders read from visibleItems, the base adapter's list of rows
 * currently shown, so a position indexes that list rather than every item.
 */
package com.elnoro.guanjia.module.main.home.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.elnoro.guanjia.R;
import com.elnoro.guanjia.module.main.home.model.entity.CashierRecordBean;
import com.elnoro.guanjia.module.main.home.model.entity.TradeRecordItem;
import com.elnoro.guanjia.util.ColorUtil;
import com.elnoro.guanjia.util.DateUtil;
import com.elnoro.guanjia.widget.ExpandableRecyclerAdapter;

import java.util.Date;

/**
 * 收银记录adapter
 */
public class CashierRecordExpandAdapter extends ExpandableRecyclerAdapter<TradeRecordItem> {

    /**
     * Passed into the base constructor of each header holder.
     */
    private LRecyclerView recyclerView;

    public static final int TYPE_PERSON = 1001;

    public CashierRecordExpandAdapter(Context context, LRecyclerView recyclerView) {
        super(context);
        this.recyclerView = recyclerView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder baseViewHolder;
        // 1000 is the header (month) row type
        if (viewType == TYPE_HEADER) {
            // Any view type other than the header type gets a detail row.
            baseViewHolder = new CommentViewHolder(inflate(R.layout.item_payment_history, parent), recyclerView);
        } else {
            baseViewHolder = new CommentChildViewHolder(inflate(R.layout.item_cashier_sub_history, parent));
        }
        return baseViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // This cast must match the holder chosen in onCreateViewHolder, since both use the same
        // type check.
        if (getItemViewType(position) == TYPE_HEADER) {
            ((CommentViewHolder) holder).bind(position);
        } else {
            ((CommentChildViewHolder) holder).bind(position);
        }
    }

    /**
     * Month header row showing the year, the month and the month's collected total. The arrow
     * image is handed to the base holder.
     */
    public class CommentViewHolder extends HeaderViewHolder {

        TextView tv_mouth;
        TextView tv_year;
        TextView tv_date;
        TextView tv_money;

        public CommentViewHolder(View view, LRecyclerView recyclerView) {
            super(view, (ImageView) view.findViewById(R.id.item_arrow), recyclerView);
            tv_mouth = view.findViewById(R.id.tv_mouth);
            tv_year = view.findViewById(R.id.tv_year);
            tv_date = view.findViewById(R.id.tv_date);
            tv_money = view.findViewById(R.id.tv_money);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            CashierRecordBean crb = visibleItems.get(position).mCashierRecordBean;

            // create_month is split on the dash, so a "YYYY-MM" value puts the year in split[0]
            // and the month in split[1]. A value without a dash has no split[1] and throws here.
            String[] split = crb.create_month.split("-");
            tv_year.setText(split[0]);
            tv_mouth.setText(split[1]);
            tv_money.setText(crb.collect_money);
            // Cleared on each bind so that a recycled row keeps no earlier text.
            tv_date.setText("");
        }
    }

    /**
     * Detail row for one collection, showing the amount, order number, service charge, submit time
     * and a coloured status.
     */
    public class CommentChildViewHolder extends ViewHolder {
        TextView tv_payment_money;
        TextView tv_order_num;
        TextView tv_service_charge;
        TextView tv_date;
        TextView tv_status;
        ConstraintLayout cl_root;
        TextView tv_fail;
        TextView tv_fail_msg;
        TextView tv_repayment_text;

        public CommentChildViewHolder(View view) {
            super(view);
            tv_payment_money = view.findViewById(R.id.tv_payment_money);
            tv_order_num = view.findViewById(R.id.tv_order_num);
            tv_service_charge = view.findViewById(R.id.tv_service_charge);
            tv_date = view.findViewById(R.id.tv_date);
            tv_status = view.findViewById(R.id.tv_status);
            cl_root = view.findViewById(R.id.cl_root);
            tv_fail = view.findViewById(R.id.tv_fail);
            tv_fail_msg = view.findViewById(R.id.tv_fail_msg);
            tv_repayment_text = view.findViewById(R.id.tv_repayment_text);
        }

        public void bind(int position) {
            CashierRecordBean.DetailBean crb = visibleItems.get(position).mDetailBean;

            String status = "";
            // The label is set in code on every bind.
            tv_repayment_text.setText("收银金额：");
            // Each listed status code sets both the label and the colour. An unlisted code leaves
            // the label empty and keeps whatever colour the recycled view had.
            switch (crb.collect_money_status) {
                case 6000:
                    status = "待支付";
                    tv_status.setTextColor(ColorUtil.getColorFromRes(R.color.plan_status_perform));
                    break;
                case 6001:
                    status = "处理中";
                    tv_status.setTextColor(ColorUtil.getColorFromRes(R.color.plan_status_perform));
                    break;
                case 6002:
                    status = "成功";
                    tv_status.setTextColor(ColorUtil.getColorFromRes(R.color.plan_status_sucess));
                    break;
                case 6003:
                    status = "失败";
                    tv_status.setTextColor(ColorUtil.getColorFromRes(R.color.plan_status_failure));
                    break;
                case 6004:
                    status = "订单超时关闭";
                    tv_status.setTextColor(ColorUtil.getColorFromRes(R.color.plan_status_failure));
                    break;
            }
            tv_status.setText(status);

            tv_payment_money.setText(String.format("￥%s", crb.collect_money));
            tv_order_num.setText(crb.bill_sn);

            tv_service_charge.setText(String.format("￥%s", crb.collect_service_charge));

            // create_collect_time is in seconds, and multiplying by 1000L gives milliseconds in
            // long arithmetic. For example, 1,000,000,000 s becomes 1,000,000,000,000 ms, which
            // would overflow an int. The display pattern omits the year.
            Date parse = new Date(crb.create_collect_time * 1000L);
            tv_date.setText(String.format("提交时间：%s", DateUtil.getDateStr(parse, "MM/dd HH:mm")));

            cl_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }
}
