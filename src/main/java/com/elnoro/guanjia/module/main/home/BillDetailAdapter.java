/*
 * Binds each credit card bill to a row of a swipeable list and passes the row's mark-off action to
 * a listener set from outside. onBindItemHolder splits the bill's month into year and month views,
 * shows the period from last_bill_date to bill_date, and picks the status text, color and swipe
 * state from bill_status. Clicks on the mark-off view go to OnSwipeListener.onMarkPayOff; with no
 * listener set they do nothing.
 */
package com.elnoro.guanjia.module.main.home;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.module.main.home.model.entity.BillDetailBean;
import com.elnoro.guanjia.util.ColorUtil;
import com.elnoro.guanjia.util.DateUtil;
import com.elnoro.guanjia.util.ListBaseAdapter;
import com.elnoro.guanjia.util.SuperViewHolder;
import com.elnoro.guanjia.util.SwipeMenuView;

public class BillDetailAdapter extends ListBaseAdapter<BillDetailBean> {
    public BillDetailAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_bill_deital;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        final BillDetailBean billDetailBean = getDataList().get(position);
        final SwipeMenuView swipeMenuView = (SwipeMenuView) holder.itemView;
        // Rows are reused, so each bind turns swipe off, hides the overdue view and resets the
        // status color; only the status cases below turn swipe back on or change the color.
        swipeMenuView.setSwipeEnable(false);
        TextView tv_mouth=holder.getView(R.id.tv_mouth);
        TextView tv_year=holder.getView(R.id.tv_year);
        TextView tv_date=holder.getView(R.id.tv_date);
        final TextView tv_money=holder.getView(R.id.tv_money);
        TextView tv_status=holder.getView(R.id.tv_status);
        final TextView tv_mark_off =holder.getView(R.id.tv_mark_off);
        final TextView tv_overdue_repayment =holder.getView(R.id.tv_overdue_repayment);
        tv_money.setText(billDetailBean.repayment_bill_money);
        // The part before the first '-' goes to the year view and the part after it to the month
        // view, so month_bill_date needs at least one '-'.
        String[] split = billDetailBean.month_bill_date.split("-");
        tv_year.setText(split[0]);
        tv_mouth.setText(split[1]);
        tv_date.setText(String.format("%s至%s",DateUtil.getDateStr(billDetailBean.last_bill_date,"MM-dd"),DateUtil.getDateStr(billDetailBean.bill_date,"MM-dd")));
        tv_overdue_repayment.setVisibility(View.GONE);
        tv_status.setTextColor(ColorUtil.getColorFromRes(R.color.color_333333));
        // Statuses 0, 2, 3 and 4 each set their own text; any other value leaves the status text
        // the reused row already had.
        switch (billDetailBean.bill_status){
            case 0:
                tv_status.setText("待出账");
                break;
            case 2:
                if (position == 0) {
                    tv_mark_off.setText("标记已还清");
                }
                tv_status.setText("待还清");
                swipeMenuView.setSwipeEnable(true);
                break;
            // A paid-off bill can be swiped, to mark it unpaid again, only in the first row.
            case 3:
                tv_status.setTextColor(ColorUtil.getColorFromRes(R.color.color_1FAB36));
                tv_status.setText("已还清");
                if (position == 0){
                    swipeMenuView.setSwipeEnable(true);
                    tv_mark_off.setText("标记未还清");
                }
                break;
            case 4:
                tv_status.setText("逾期");
                swipeMenuView.setIos(false).setLeftSwipe(true).setSwipeEnable(true);
                tv_mark_off.setText("标记已还清");
                break;
        }
        tv_mark_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSwipeListener!=null){
                    // Row 0 sets isFirst on its bean before the callback; other rows leave the
                    // flag as it was.
                    if (position == 0){
                        billDetailBean.isFirst = true;
                    }
                    mOnSwipeListener.onMarkPayOff(position,billDetailBean);
                }
            }
        });
    }
    private OnSwipeListener mOnSwipeListener;

    public void setOnSwipeListener(OnSwipeListener mOnSwipeListener) {
        this.mOnSwipeListener = mOnSwipeListener;
    }

    /**
     * onMarkPayOff gets the clicked position and the same bean object held in the list, so changes
     * made to it show after the next notify.
     */
    public interface OnSwipeListener{
        void onMarkPayOff(int position,BillDetailBean obje);
        void onBillUpdate();
    }
}
