/*
 * Shows repayment history as an expandable list in which each month header row is followed by that
 * month's plan rows. Both holders read their data from visibleItems by adapter position, so a
 * position indexes the rows now visible, not the full item list. Header rows show the year, month,
 * bill period and amount. Plan rows show status, amounts, plan number and submit time, and open
 * the plan's details on tap. The view type decides which holder onCreateViewHolder builds and
 * which cast onBindViewHolder makes, so the two methods must agree.
 */
package com.elnoro.guanjia.module.main.home.ui;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.elnoro.guanjia.R;
import com.elnoro.guanjia.module.main.home.RepaymentPlanDetailsActivity;
import com.elnoro.guanjia.module.main.home.model.entity.RecordItem;
import com.elnoro.guanjia.module.main.home.model.entity.RepaymentRecordBean;
import com.elnoro.guanjia.util.ColorUtil;
import com.elnoro.guanjia.util.DateUtil;
import com.elnoro.guanjia.widget.ExpandableRecyclerAdapter;

import java.util.Date;

public class RepaymentRecordExpandAdapter extends ExpandableRecyclerAdapter<RecordItem> {

    public static final int TYPE_PERSON = 1001;
    /**
     * Given to each header holder, so HeaderViewHolder works with the list that hosts these rows.
     */
    private LRecyclerView recyclerView;

    public RepaymentRecordExpandAdapter(Context context, LRecyclerView recyclerView) {
        super(context);
        this.recyclerView = recyclerView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 1000 is the header (month) view type
        if (viewType != TYPE_HEADER) {
            // Any view type other than the header type gets the plan-row layout and holder,
            // including TYPE_PERSON.
            return new CommentChildViewHolder(inflate(R.layout.item_repayment_sub_history, parent));
        } else {
            return new CommentViewHolder(inflate(R.layout.item_payment_history, parent), recyclerView);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        int type = getItemViewType(position);
        // The casts depend on onCreateViewHolder having built the matching holder for this type; a
        // mismatch would throw ClassCastException.
        if (type != TYPE_HEADER) {
            ((CommentChildViewHolder) holder).bind(position);
        } else {
            ((CommentViewHolder) holder).bind(position);
        }

    }

    public class CommentViewHolder extends HeaderViewHolder {
        TextView tv_mouth;
        TextView tv_year;
        TextView tv_date;
        TextView tv_money;

        public CommentViewHolder(View itemView, LRecyclerView lRecyclerView) {
            // Hands the arrow icon inside the row and the hosting list to HeaderViewHolder.
            super(itemView, (ImageView) itemView.findViewById(R.id.item_arrow), lRecyclerView);
            tv_mouth = itemView.findViewById(R.id.tv_mouth);
            tv_year = itemView.findViewById(R.id.tv_year);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_money = itemView.findViewById(R.id.tv_money);
        }

        @Override
        public void bind(int pos) {
            // Runs the base header binding first, then fills in this row's own texts.
            super.bind(pos);

            RecordItem recordItem = visibleItems.get(pos);
            RepaymentRecordBean mRepaymentRecordBean = recordItem.mRepaymentRecordBean;
            // month_bill_date is split on "-", with the first part as the year and the second as
            // the month. It must contain at least one "-", or reading split[1] throws
            // ArrayIndexOutOfBoundsException.
            String[] split = mRepaymentRecordBean.month_bill_date.split("-");
            tv_year.setText(split[0]);
            tv_mouth.setText(split[1]);

            tv_money.setText(recordItem.mRepaymentRecordBean.repayment_bill_money);

            // The period runs from the previous bill date to this bill date, each formatted as
            // MM-dd by DateUtil and joined with the 至 separator.
            String startStr = DateUtil.getDateStr(mRepaymentRecordBean.last_bill_date, "MM-dd");
            String endStr = DateUtil.getDateStr(mRepaymentRecordBean.bill_date, "MM-dd");
            tv_date.setText(startStr + "至" + endStr);
        }
    }

    /**
     * Plan row under a month header; every bind rewrites all its views because RecyclerView reuses
     * holders.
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

        public CommentChildViewHolder(View itemView) {
            super(itemView);

            tv_payment_money = itemView.findViewById(R.id.tv_payment_money);
            tv_order_num = itemView.findViewById(R.id.tv_order_num);
            tv_service_charge = itemView.findViewById(R.id.tv_service_charge);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_status = itemView.findViewById(R.id.tv_status);
            cl_root = itemView.findViewById(R.id.cl_root);
            tv_fail = itemView.findViewById(R.id.tv_fail);
            tv_fail_msg = itemView.findViewById(R.id.tv_fail_msg);
        }


        public void bind(int pos) {
            RecordItem recordItem = visibleItems.get(pos);
            final RepaymentRecordBean.DetailBean detailBean = recordItem.mDetailBean;

            // The failure views are hidden on every bind because a reused holder could still show
            // them from an earlier row; nothing in this bind shows them again.
            tv_fail.setVisibility(View.GONE);
            tv_fail_msg.setVisibility(View.GONE);
            String txt = "";
            // Status codes 1000 to 1005 each pick a label and a text color; any other code gives
            // an empty label and leaves the color as it was.
            switch (detailBean.repayment_plan_status) {
                case 1000:
                    txt = "待执行";
                    tv_status.setTextColor(ColorUtil.getColorFromRes(R.color.plan_status_perform));
                    break;
                case 1001:
                    txt = "执行中";
                    tv_status.setTextColor(ColorUtil.getColorFromRes(R.color.plan_status_perform));

                    break;
                case 1002:
                    txt = "成功";
                    tv_status.setTextColor(ColorUtil.getColorFromRes(R.color.plan_status_sucess));

                    break;
                case 1003:
                    txt = "失败";
                    tv_status.setTextColor(ColorUtil.getColorFromRes(R.color.plan_status_failure));

                    break;
				 case 1004:
                	txt = "已取消";
                 	tv_status.setTextColor(ColorUtil.getColorFromRes(R.color.plan_status_failure));

                 	break;
                case 1005:
                    txt = "手动执行";
                    tv_status.setTextColor(ColorUtil.getColorFromRes(R.color.plan_status_failure));

                    break;
            }
            tv_status.setText(txt);

            tv_payment_money.setText(String.format("￥%s", detailBean.repayment_money));
            tv_order_num.setText(detailBean.plan_sn);
            tv_service_charge.setText(String.format("￥%s", detailBean.repayment_service_charge));
            // create_plan_time is in seconds, while Date takes milliseconds. The 1000L keeps the
            // product in long arithmetic, so 1,500,000,000 s becomes 1,500,000,000,000 ms instead
            // of overflowing int.
            Date data = new Date(detailBean.create_plan_time * 1000L);
            tv_date.setText(String.format("提交时间：%s", DateUtil.getDateStr(data, "MM/dd HH:mm")));

            // A new listener is set on each bind, so a reused row opens the plan it now shows,
            // using the id and status captured through the final detailBean.
            cl_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RepaymentPlanDetailsActivity.getNewIntent(mContext,detailBean.id,detailBean.repayment_plan_status );
                }
            });
        }
    }

}
