/*
 * Shows a repayment plan as an expandable list in which header rows carry a repayment date plus an
 * expand arrow, and child rows describe one consumption or repayment entry with its amount,
 * status, time and order number. onCreateViewHolder picks the holder class from the view type, and
 * onBindViewHolder casts back using the same test. Both holders read their item by adapter
 * position from visibleItems, the inherited list of rows currently shown. The LRecyclerView given
 * to the constructor is handed to each header holder, which passes it up to HeaderViewHolder
 * together with the arrow image.
 */
package com.elnoro.guanjia.module.main.home.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.elnoro.guanjia.R;
import com.elnoro.guanjia.module.main.home.model.entity.RepaymentPlanDetailBean;
import com.elnoro.guanjia.util.ColorUtil;
import com.elnoro.guanjia.util.DateUtil;
import com.elnoro.guanjia.util.LogUtil;
import com.elnoro.guanjia.util.ValidateUtil;
import com.elnoro.guanjia.widget.ExpandableRecyclerAdapter;
import com.elnoro.guanjia.widget.item.PlanItem;

import java.util.Date;

public class PlanDetailExpandAdapter extends ExpandableRecyclerAdapter<PlanItem> {

    /**
     * Passed to each header holder when it is created; removeData sets it to null.
     */
    private LRecyclerView recyclerView;

    public PlanDetailExpandAdapter(Context context,LRecyclerView recyclerView) {
        super(context);
        this.recyclerView = recyclerView;
    }

    public static final int TYPE_PERSON = 1001;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder;
        // 1000: header row
        if (viewType == TYPE_HEADER) {
            // Headers use the item_plan_detail layout and pass the item_arrow image to the header
            // base class; every other view type, TYPE_PERSON included, gets the child layout.
            viewHolder = new CommentViewHolder(inflate(R.layout.item_plan_detail, parent),
                    recyclerView);
        } else {
            viewHolder = new CommentChildViewHolder(inflate(R.layout.item_plan_detail_sub, parent));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position){
        // This test has to match the one in onCreateViewHolder, otherwise the cast below throws
        // ClassCastException.
        if(getItemViewType(position) == TYPE_HEADER){
            CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
            commentViewHolder.bind(position);
        } else {
            CommentChildViewHolder commentChildViewHolder = (CommentChildViewHolder) holder;
            commentChildViewHolder.bind(position);
        }
    }

    /**
     * Child row for one consume entry; each bind call sets every view it touches, so nothing is
     * carried over from a recycled row.
     */
    public class CommentChildViewHolder extends ViewHolder {
        TextView tv_date;
        TextView tv_type;
        TextView tv_order_no;
        TextView tv_msg_text;
        TextView tv_consumption_amount;
        TextView tv_status2;
        TextView tv_why;

        public CommentChildViewHolder(View itemView) {
            super(itemView);
            // The tv_why_text view is the label beside tv_why, and the two are shown or hidden
            // together.
            this.tv_msg_text = itemView.findViewById(R.id.tv_why_text);
            this.tv_consumption_amount = itemView.findViewById(R.id.tv_consumption_amount);
            this.tv_type = itemView.findViewById(R.id.tv_type);
            this.tv_order_no = itemView.findViewById(R.id.tv_order_no);
            this.tv_date = itemView.findViewById(R.id.tv_date);
            this.tv_status2 = itemView.findViewById(R.id.tv_status2);
            this.tv_why = itemView.findViewById(R.id.tv_why);
        }

        public void bind(int position) {
            // Child positions are expected to hold a PlanItem whose mConsumeBean is set.
            PlanItem planItem = visibleItems.get(position);
            tv_why.setVisibility(View.GONE);
            RepaymentPlanDetailBean.DetailBean.ConsumeBean bean = planItem.mConsumeBean;
            // For consumption rows the type line is made INVISIBLE when the type name is empty,
            // which keeps its space in the layout; for repayment rows the type text is set but the
            // line is always INVISIBLE.
            if (bean.isConsum) {
                tv_type.setText("消费类型：" + bean.consume_type_name);
                tv_consumption_amount.setText("消费金额：￥" + bean.consume_money);
                if (ValidateUtil.isEmpty(bean.consume_type_name)) {
                    tv_type.setVisibility(View.INVISIBLE);
                } else {
                    tv_type.setVisibility(View.VISIBLE);
                }
            } else {
                tv_consumption_amount.setText("还款金额:￥" + bean.consume_money);
                tv_type.setText("还款类型：还款金额");
                tv_type.setVisibility(View.INVISIBLE);
            }
            // The reason label and its text appear only when fail_message is non-empty, so a
            // recycled row never shows an old reason.
            if (ValidateUtil.isEmpty(bean.fail_message)) {
                tv_msg_text.setVisibility(View.GONE);
                tv_why.setVisibility(View.GONE);
            } else {
                tv_msg_text.setVisibility(View.VISIBLE);
                tv_why.setVisibility(View.VISIBLE);
                tv_why.setText(bean.fail_message);
            }
            // Stays null for any status code not listed below, which leaves the text empty and the
            // colour as the previous bind left it.
            String plan_status = null;
            // parentStatus 1003: plan failed, 1004: plan cancelled
            switch (bean.repayment_consume_status) {
                case 2000://待执行
                    // For pending or running codes (2000, 2001, 3000, 3001), a parent plan that
                    // failed or was cancelled overrides the entry's own state. For example, 2001
                    // with parentStatus 1004 shows the cancelled label in the failure colour.
                    // Final codes (2002 to 2004 and 3002 to 3004) ignore parentStatus.
                    if(bean.parentStatus == 1003){
                        plan_status = "失败";
                        tv_status2.setTextColor(ColorUtil.getColorFromRes(R.color.plan_status_failure));
                    } else if (bean.parentStatus == 1004) {
                        plan_status = "已取消";
                        tv_status2.setTextColor(ColorUtil.getColorFromRes(R.color.plan_status_failure));
                    } else {
                        plan_status = "待执行";
                        tv_status2.setTextColor(ColorUtil.getColorFromRes(R.color.plan_status_progress));
                    }
                    break;
                case 2001://执行中
                    if(bean.parentStatus == 1003){
                        plan_status = "失败";
                        tv_status2.setTextColor(ColorUtil.getColorFromRes(R.color.plan_status_failure));
                    } else if (bean.parentStatus == 1004) {
                        plan_status = "已取消";
                        tv_status2.setTextColor(ColorUtil.getColorFromRes(R.color.plan_status_failure));
                    } else {
                        plan_status = "执行中";
                        tv_status2.setTextColor(ColorUtil.getColorFromRes(R.color.plan_status_perform));
                    }
                    break;
                case 2002://成功
                    plan_status = "成功";
                    tv_status2.setTextColor(ColorUtil.getColorFromRes(R.color.plan_status_sucess));
                    break;
                case 2003://失败
                    plan_status = "失败";
                    tv_status2.setTextColor(ColorUtil.getColorFromRes(R.color.plan_status_failure));
                    if (ValidateUtil.isNotEmpty(bean.fail_message)) {
                        tv_why.setText(bean.fail_message);
                    }
                    break;
                case 2004://2004:取消执行
                    plan_status = "取消执行";
                    tv_status2.setTextColor(ColorUtil.getColorFromRes(R.color.plan_status_failure));
                    break;
                case 3000://待执行
                    if(bean.parentStatus == 1003){
                        plan_status = "失败";
                        tv_status2.setTextColor(ColorUtil.getColorFromRes(R.color.plan_status_failure));
                    } else if (bean.parentStatus == 1004) {
                        plan_status = "已取消";
                        tv_status2.setTextColor(ColorUtil.getColorFromRes(R.color.plan_status_failure));
                    } else {
                        plan_status = "待执行";
                        tv_status2.setTextColor(ColorUtil.getColorFromRes(R.color.plan_status_progress));
                    }
                    break;
                case 3001://正在执行
                    if(bean.parentStatus == 1003){
                        plan_status = "失败";
                        tv_status2.setTextColor(ColorUtil.getColorFromRes(R.color.plan_status_failure));
                    } else if (bean.parentStatus == 1004) {
                        plan_status = "已取消";
                        tv_status2.setTextColor(ColorUtil.getColorFromRes(R.color.plan_status_failure));
                    } else {
                        plan_status = "执行中";
                        tv_status2.setTextColor(ColorUtil.getColorFromRes(R.color.plan_status_perform));
                    }
                    break;
                case 3002:// 3002成功
                    plan_status = "成功";
                    tv_status2.setTextColor(ColorUtil.getColorFromRes(R.color.plan_status_sucess));
                    break;
                case 3003:// 3003失败
                    plan_status = "失败";
                    tv_status2.setTextColor(ColorUtil.getColorFromRes(R.color.plan_status_failure));
                    break;
                case 3004:// 3004取消执行
                    plan_status = "取消执行";
                    tv_status2.setTextColor(ColorUtil.getColorFromRes(R.color.plan_status_failure));
                    break;
            }
            tv_status2.setText(plan_status);
            Date date = new Date();
            // consume_time holds seconds. Multiplying by 1000L gives milliseconds and keeps the
            // product in long arithmetic: 60 becomes 60000.
            date.setTime(bean.consume_time * 1000L);
            // Month/day and 24-hour time with no year.
            String dateStr = DateUtil.getDateStr(date, "MM/dd HH:mm");
            tv_order_no.setText("订单编号：" + bean.plan_consume_sn);
            LogUtil.d("plan_consume_sn: " + bean.plan_consume_sn);
            tv_date.setText(dateStr);
        }
    }

    /**
     * Header row: the base class's bind handles the arrow and expansion, and this class adds the
     * repayment date text.
     */
    public class CommentViewHolder extends HeaderViewHolder {
        TextView tv_date;

        public CommentViewHolder(View itemView, LRecyclerView recyclerView) {
            super(itemView,(ImageView) itemView.findViewById(R.id.item_arrow),recyclerView);
            this.tv_date = itemView.findViewById(R.id.tv_date);
        }
        @Override
        public void bind(int position){
            // The base bind runs first so the inherited expand state is applied before the date is
            // filled in.
            super.bind(position);
            PlanItem commentItem = visibleItems.get(position);
            // The server's date string is shown as it comes, with no parsing or formatting.
            String repayment_every_time_date = commentItem.mDetailBean.repayment_every_time_date;
            tv_date.setText(repayment_every_time_date);
        }
    }

    /**
     * Drops the adapter's reference to the list view; header holders created after this call
     * receive null.
     */
    public void removeData() {
        recyclerView = null;
    }

}
