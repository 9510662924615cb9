/*
 * Shows the detail of one repayment plan: header texts, a coloured status label, stop and manual
 * buttons, and an expandable day-by-day list. setAdapter must run before addDatas or clearData
 * because it creates mItems and the expand adapter. addDatas appends days and then picks one day
 * to open. For statuses 1000 to 1002 that is the day matching the TimeBean held by
 * BaseApplication. For other statuses it is the first day with a flagged consume or day status,
 * falling back to the time-based choice. Button styling is split across setStatus, setStopStatus,
 * setReDoStatus and setStopEnableAndText. The two dialogs hand their positive click to the caller.
 */
package com.elnoro.guanjia.module.main.home.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseApplication;
import com.elnoro.guanjia.base.baseclass.BaseUi;
import com.elnoro.guanjia.module.main.home.model.entity.RepaymentPlanDetailBean;
import com.elnoro.guanjia.module.main.home.model.entity.TimeBean;
import com.elnoro.guanjia.util.ColorUtil;
import com.elnoro.guanjia.util.DateUtil;
import com.elnoro.guanjia.widget.SettingItemView;
import com.elnoro.guanjia.widget.item.PlanItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RepaymentPlanDetailUi extends BaseUi {

    TextView tv_order_no = findViewById(R.id.tv_order_no);
    TextView tv_make_time = findViewById(R.id.tv_make_time);
    TextView tv_days = findViewById(R.id.tv_days);
    TextView tv_repayment_sum=findViewById(R.id.tv_repayment_sum);
    TextView tv_poundage=findViewById(R.id.tv_poundage);
    TextView tv_status = findViewById(R.id.tv_status);
    TextView tv_transaction_status = findViewById(R.id.tv_transaction_status);
    /**
     * This list is shared with the adapter: addDatas appends to it and clearData empties it, and
     * each of them sets it on the adapter again before notifying.
     */
    private PlanDetailExpandAdapter mPlanDetailExpandAdapter;
    private ArrayList<PlanItem> mItems;
    LRecyclerView rv = findViewById(R.id.rv);
    Button btn_stop = findViewByIdAndSetClick(R.id.btn_stop);
    Button btn_manually = findViewByIdAndSetClick(R.id.btn_manually);
    /**
     * getExpanPos assigns this and getNorPos reads it, so getNorPos relies on getExpanPos having
     * run first.
     */
    private TimeBean timeBean;

    public RepaymentPlanDetailUi(BaseActivity baseActivity) {
        super(baseActivity);
    }

    public void setData(RepaymentPlanDetailBean data) {
        tv_order_no.setText("订单号："+data.plan_sn);
        // create_plan_time is treated as seconds and scaled to the milliseconds Date expects; the
        // long literal keeps the multiplication in long arithmetic.
        String date = DateUtil.getDateStr(new Date(data.create_plan_time * 1000L), "MM/dd HH:mm");
        tv_make_time.setText("提交时间：" + date);
        tv_days.setText("还款天数：" + data.repayment_days + "天");
        tv_repayment_sum.setText("还款金额："+data.repayment_money+"元");
        tv_poundage.setText("总手续费："+data.repayment_service_charge+"元");
    }

    public void setAdapter() {
        mPlanDetailExpandAdapter = new PlanDetailExpandAdapter(getBaseActivity(), rv);
        mPlanDetailExpandAdapter.setMode(1);
        LRecyclerViewAdapter adapter = new LRecyclerViewAdapter(mPlanDetailExpandAdapter);
        rv.setAdapter(adapter);
        rv.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        mItems = new ArrayList<PlanItem>();
        mPlanDetailExpandAdapter.setItems(mItems);
        // A zero-sized header takes position zero in the wrapper adapter but draws nothing.
        SettingItemView view = new SettingItemView(getBaseActivity());
        view.setLayoutParams(new ViewGroup.LayoutParams(0,0));
        adapter.addHeaderView(view);
        rv.setPullRefreshEnabled(false);
        rv.setLoadMoreEnabled(false);
    }

    public void addDatas(List<PlanItem> items,RepaymentPlanDetailBean detailBean){
        // Appends to the days already present; only clearData empties the list.
        mItems.addAll(items);
        mPlanDetailExpandAdapter.setItems(mItems);
        mPlanDetailExpandAdapter.notifyDataSetChanged();
        //设置默认展开当天的数据
        int pos=getExpanPos(detailBean);
        // -1 means no day matched, so every group is collapsed; otherwise that day's group is
        // opened.
        if(pos==-1) {
            mPlanDetailExpandAdapter.collapseAll();
        }else{
            mPlanDetailExpandAdapter.expandItems(pos,true);
        }
        tv_transaction_status.setVisibility(View.VISIBLE);
    }

    private int getExpanPos(RepaymentPlanDetailBean detailBean) {
       int status= detailBean.repayment_plan_status;
        // Refreshes the shared timeBean field before either branch, because getNorPos reads it as
        // well as the timestamp passed in.
        timeBean = BaseApplication.getBaseApplication().getTimeBean();
        long timestamp = timeBean.timestamp;
        if(status==1000||status==1001||status==1002) {
            //如果是待执行，执行中，成功的，就是展开当天的数据
            return getNorPos(detailBean,timestamp);
        }else {
            // Other statuses scan the days in order and return the first day that has a consume
            // entry with status 2003 or whose own status is 3003; within one day the consume
            // entries are checked first. If day 0 is clean and day 1 holds a 2003 entry, the
            // result is 1. With no match, the time-based choice applies.
            List<RepaymentPlanDetailBean.DetailBean> detail = detailBean.detail;
            List<RepaymentPlanDetailBean.DetailBean.ConsumeBean> consume;
            for (int j=0;j<detail.size();j++) {
                RepaymentPlanDetailBean.DetailBean childItem = detail.get(j);
                consume = childItem.consume;
                for (RepaymentPlanDetailBean.DetailBean.ConsumeBean consumeBean : consume) {
                    if(consumeBean.repayment_consume_status==2003){
                        return j;
                    }
                }
                if(childItem.repayment_every_status==3003){
                    return j;
                }
            }
           return getNorPos(detailBean,timestamp);
        }
    }

    /**
     * 展开当天
     */
    private int getNorPos(RepaymentPlanDetailBean detailBean,long timestamp) {
        // Requires detail to be non-empty, since the first and last entries are read directly;
        // only those two bound the time range.
        List<RepaymentPlanDetailBean.DetailBean> detail = detailBean.detail;
        // After the last day's time, the last index is returned whether or not the dates match.
        if(timestamp>detail.get(detail.size()-1).repayment_every_time){
            if(timeBean.date.equals(detail.get(detail.size()-1).repayment_every_time_date)){
                return detail.size()-1;
            }
            return detail.size()-1;
        }else if(timestamp<=detail.get(0).repayment_every_time){
            return 0;
        }
        else {
            // Between the two bounds, the day whose date string equals timeBean.date is chosen.
            // With three days and the middle day's date matching, the result is 1. No match gives
            // -1, and addDatas then collapses everything.
            for (int j=0;j<detail.size();j++) {
                RepaymentPlanDetailBean.DetailBean childItem = detail.get(j);
                if(timeBean.date.equals(childItem.repayment_every_time_date)){
                    return j;
                }
            }
        }
        return -1;
    }



    public void setStopEnableAndText(boolean isEnble,String text){
        // Only disabling changes the background, to grey; enabling leaves the colours to
        // setStopStatus or setReDoStatus.
        if(isEnble==false){
            btn_stop.setBackgroundColor(Color.GRAY);
        }
        btn_stop.setText(text);
        btn_stop.setClickable(isEnble);
    }

    public void setStatus(int status) {
        // Codes 1000 to 1004 hide the manual button and apply the stop styling. 1005 shows the
        // manual button and applies the redo styling. Any other code changes nothing.
        switch (status) {
//            1000:待执行,
//            1001:执行中,
//            1002:成功,
//            1003:失败,
//            1004:已取消,
//            1005:手动执行

            case 1000:
                tv_status.setTextColor(ColorUtil.getColorFromRes(R.color.plan_status_progress));
                tv_status.setText("待执行");
                setStopStatus();
                btn_manually.setVisibility(View.GONE);
                break;
            case 1001:
                tv_status.setTextColor(ColorUtil.getColorFromRes(R.color.plan_status_perform));
                tv_status.setText("执行中");
                btn_manually.setVisibility(View.GONE);
                setStopStatus();
                break;
            case 1002:
                tv_status.setTextColor(ColorUtil.getColorFromRes(R.color.color_41D14E));
                tv_status.setText("成功");
                btn_manually.setVisibility(View.GONE);
                setStopStatus();
                break;
            case 1003:
                tv_status.setText("失败");
                tv_status.setTextColor(ColorUtil.getColorFromRes(R.color.color_DA4D4D));
                btn_manually.setVisibility(View.GONE);
                setStopStatus();
                break;
            case 1004:
                tv_status.setText("已取消");
                btn_manually.setVisibility(View.GONE);
                tv_status.setTextColor(ColorUtil.getColorFromRes(R.color.color_DA4D4D));
                setStopStatus();
                break;
            case 1005:
                tv_status.setText("手动执行");
                setReDoStatus();
                btn_manually.setVisibility(View.VISIBLE);
                tv_status.setTextColor(ColorUtil.getColorFromRes(R.color.color_DA4D4D));
                break;
        }
    }

    /**
     * Restores the cancel text and clickability, but the colours are left as they were.
     */
    public void setReDo() {
        btn_stop.setText("取消计划");
        btn_stop.setClickable(true);
    }

    public void showStopPlanDialog(DialogInterface.OnClickListener listener) {
        // Not cancelable, so only a button closes it. The negative button just hides the loading
        // view, and the positive button runs the caller's listener.
        new AlertDialog.Builder(getBaseActivity()).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getLoadingView().hide();
            }
        })
                .setPositiveButton("确定", listener)
                .setTitle("您将取消执行中的还款计划")
                .setCancelable(false).show();
    }

    public void showRedoPlanDialog(DialogInterface.OnClickListener listener) {
        // Same as showStopPlanDialog apart from the title.
        new AlertDialog.Builder(getBaseActivity()).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getLoadingView().hide();
            }
        })
                .setPositiveButton("确定", listener)
                .setTitle("您将开始手动执行还款计划")
                .setCancelable(false).show();
    }
    public void setReDoStatus(){
        btn_stop.setTextColor(Color.BLACK);
        btn_stop.setBackgroundResource(R.drawable.bg_round_empty_white);
    }
    public void setStopStatus(){
        btn_stop.setBackgroundColor(ColorUtil.getColorFromRes(R.color.color_stop));
        btn_stop.setTextColor(Color.WHITE);
    }

    /**
     * Empties the shared list and refreshes the adapter; header texts and buttons keep their
     * current state.
     */
    public void clearData() {
        mItems.clear();
        mPlanDetailExpandAdapter.setItems(mItems);
        mPlanDetailExpandAdapter.notifyDataSetChanged();
    }
    public void setStopVisition(boolean isVisation){
        if(isVisation){
            btn_stop.setVisibility(View.VISIBLE);
        }else{
            // GONE also frees the button's space in the layout.
            btn_stop.setVisibility(View.GONE);
        }
    }

}
