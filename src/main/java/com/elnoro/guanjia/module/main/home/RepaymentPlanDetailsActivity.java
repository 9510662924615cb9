/*
 * Shows one repayment plan's details and lets the user cancel it or run it again by hand. onCreate
 * reads the plan id from the intent and starts RepaymentPlanDetailTask, which loads the server
 * time and then the plan, flattens it into PlanItem rows and sets the buttons through setStatus.
 * The manual button runs RedoTask, first passing through CheckCardTask when passageId is 3 to fill
 * expire_date and cvn2 from the local card table or a dialog. The stop button runs
 * RepaymentPlanStopTask, which broadcasts an update and reloads the details. The tasks share state
 * through the activity's fields, so redo and card checks assume the details have loaded.
 */
package com.elnoro.guanjia.module.main.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseApplication;
import com.elnoro.guanjia.base.baseclass.BaseAsyncTask;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.module.database.AppDatabase;
import com.elnoro.guanjia.module.database.CardInfo;
import com.elnoro.guanjia.module.main.home.model.RepaymentModel;
import com.elnoro.guanjia.module.main.home.model.TimeModel;
import com.elnoro.guanjia.module.main.home.model.entity.EventBean;
import com.elnoro.guanjia.module.main.home.model.entity.PlanContinueBean;
import com.elnoro.guanjia.module.main.home.model.entity.RepaymentPlanDetailBean;
import com.elnoro.guanjia.module.main.home.model.entity.TimeBean;
import com.elnoro.guanjia.module.main.home.ui.RepaymentPlanDetailUi;
import com.elnoro.guanjia.util.LMGJUser;
import com.elnoro.guanjia.util.ToastUtil;
import com.elnoro.guanjia.util.ValidateUtil;
import com.elnoro.guanjia.widget.dialog.CardInfoDialogFragment;
import com.elnoro.guanjia.widget.item.PlanItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 还款计划详情
 */
public class RepaymentPlanDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys: getNewIntent writes the id and status, and onCreate reads them back.
     */
    public static final String KEY_PLAN_STATUS = "KEY_PLAN_STATUS";
    public static final String KEY_PLAN_ID = "KEY_PLAN_ID";
    public static final String KEY_PLAN_PASSAGE = "KEY_PLAN_PASSAGE";

    private RepaymentPlanDetailUi mRepaymentPlanDetailUi;
    long planId;//计划id

    /**
     * Set to true only after a stop succeeds and is never reset here; it is public so code outside
     * this class can read it.
     */
    public boolean isStop = false;

    /**
     * @param context
     * @param planId //计划的id
     * @param status   //计划的进度状态
     **/
    public static void getNewIntent(Context context, long planId, int status) {
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the caller's context is not an
        // Activity.
        Intent intent = new Intent(context, RepaymentPlanDetailsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(RepaymentPlanDetailsActivity.KEY_PLAN_ID, planId);
        intent.putExtra(RepaymentPlanDetailsActivity.KEY_PLAN_STATUS, status);
        context.startActivity(intent);
    }

    //还款计划详情或旧的数据
    private RepaymentPlanDetailBean repaymentPlanDetailBean;

    /**
     * Copied from the detail response and 0 until it arrives, so a manual run started before
     * loading skips the card check.
     */
    int passageId;
    //有效期
    private String expire_date;
    //cvn2
    private String cvn2 ;
    //passage 解决手动还款
    private CardInfo cardInfo;

    //计划状态
    private int plan_status;
    /**
     * Plan progress status passed by the caller; defaults to 0 when the extra is absent, and the
     * screen's buttons follow plan_status from the server instead.
     */
    public int status;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repayment_plan_details);

        // Missing extras give planId 0 and status 0, which are still sent to the server unchanged.
        planId = getIntent().getLongExtra(KEY_PLAN_ID, 0);
        status = getIntent().getIntExtra(KEY_PLAN_STATUS, 0);


        mRepaymentPlanDetailUi = new RepaymentPlanDetailUi(this);
        mRepaymentPlanDetailUi.setBackAction(true);
        mRepaymentPlanDetailUi.setAdapter();
        // The loading view stays visible until one of the task callbacks hides it.
        mRepaymentPlanDetailUi.getLoadingView().show();
        new RepaymentPlanDetailTask().execute(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_manually ://手动
                mRepaymentPlanDetailUi.showRedoPlanDialog(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only passage 3 gathers the card expiry date and CVN2 first; other
                        // passages call RedoTask at once with whatever expire_date and cvn2
                        // already hold, which is null unless set earlier.
                        if(passageId==3){
                            new CheckCardTask().execute(RepaymentPlanDetailsActivity.this);
                        }else{
                            reDoPlainTask();
                        }
                    }
                });

                break;
            case R.id.btn_stop://取消计划
                mRepaymentPlanDetailUi.showStopPlanDialog(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doStopPlainTask();
                    }
                });

                break;
        }
    }

    private void reDoPlainTask(){
        mRepaymentPlanDetailUi.getLoadingView().show();
        new RedoTask().execute(this);
    }
    /**
     * 获取还款计划详情
     */
    class RepaymentPlanDetailTask extends BaseAsyncTask {

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            // The server time is fetched and stored on the application before the plan is
            // requested; the cast assumes the time response carries a TimeBean.
            APIResponse time = TimeModel.getTime();
            BaseApplication.getBaseApplication().setTimeBean((TimeBean) time.data);

            return RepaymentModel.repaymentPlanDetail(planId);
        }

        @Override
        protected void onAPIError(APIResponse response) {
            super.onAPIError(response);

            mRepaymentPlanDetailUi.getLoadingView().hide();
            // On failure the stop button is still made visible, so the user is not left with a
            // hidden control.
            mRepaymentPlanDetailUi.setStopVisition(true);
        }

        @Override
        protected void onError(@Nullable Exception exception) {
            super.onError(exception);
            mRepaymentPlanDetailUi.getLoadingView().hide();
            mRepaymentPlanDetailUi.setStopVisition(true);

        }

        @Override
        protected void onSuccess(APIResponse response) {
            mRepaymentPlanDetailUi.getLoadingView().hide();
            List<PlanItem> planItemList = new ArrayList<>();
            // With null data the loading view is hidden but the old rows and status stay as they
            // were.
            if (response.data != null) {
                // Existing rows are cleared because this task runs again after a successful stop.
                mRepaymentPlanDetailUi.clearData();
                repaymentPlanDetailBean = (RepaymentPlanDetailBean) response.data;
                passageId = ((RepaymentPlanDetailBean) response.data).passage_id;
                mRepaymentPlanDetailUi.setData(repaymentPlanDetailBean);
                plan_status = repaymentPlanDetailBean.repayment_plan_status;

                setStatus();//设置状态

                // Each detail entry becomes a header row, one row per consume entry, then one
                // repayment row; for example 2 entries with 3 consumes each give 2 × (1 + 3 + 1) =
                // 10 rows.
                for (RepaymentPlanDetailBean.DetailBean detailBean : repaymentPlanDetailBean.detail) {
                    //计划
                    PlanItem planItem = new PlanItem(detailBean);
                    planItemList.add(planItem);
                    for (RepaymentPlanDetailBean.DetailBean.ConsumeBean consumeBean : detailBean.consume) {
                        // Every row carries the overall plan status so it can be shown against it.
                        consumeBean.parentStatus = plan_status;
                        consumeBean.isConsum = true;
                        PlanItem consumeItem = new PlanItem(consumeBean);
                        planItemList.add(consumeItem);
                    }
                    // A synthetic ConsumeBean stands for the repayment step itself, built from the
                    // detail's repayment money, status, serial number and time; isConsum false
                    // marks it apart from real consumption rows.
                    RepaymentPlanDetailBean.DetailBean.ConsumeBean consumeBean = new RepaymentPlanDetailBean.DetailBean.ConsumeBean();
                    consumeBean.consume_money = detailBean.repayment_every_time_money;
                    consumeBean.repayment_consume_status = detailBean.repayment_every_status;
                    consumeBean.parentStatus = plan_status;
                    consumeBean.plan_consume_sn = detailBean.plan_repayment_sn;
                    consumeBean.consume_time = detailBean.repayment_every_time;
                    consumeBean.consume_type_name = "";
                    consumeBean.isConsum = false;
                    PlanItem consumeItem = new PlanItem(consumeBean);
                    planItemList.add(consumeItem);
                }
                mRepaymentPlanDetailUi.addDatas(planItemList, (RepaymentPlanDetailBean) response.data);
                mRepaymentPlanDetailUi.setStopVisition(true);
            }
        }
    }


    private void doStopPlainTask(){
        mRepaymentPlanDetailUi.getLoadingView().show();
        new RepaymentPlanStopTask().execute(this);
    }

    class RepaymentPlanStopTask extends BaseAsyncTask {

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return RepaymentModel.repaymentPlanStop(planId);
        }
        @Override
        protected void onAPIError(APIResponse response) {
            super.onAPIError(response);
            mRepaymentPlanDetailUi.getLoadingView().hide();
        }
        @Override
        protected void onError(@Nullable Exception exception) {
            super.onError(exception);
            mRepaymentPlanDetailUi.getLoadingView().hide();
        }
        @Override
        protected void onSuccess(APIResponse response) {
            mRepaymentPlanDetailUi.getLoadingView().hide();

            // The server's message is shown if present, otherwise a fixed success text.
            if (ValidateUtil.isNotEmpty(response.message))
                ToastUtil.toastShort(response.message);
            else
                ToastUtil.toastShort("取消计划成功");
            // The stop button is disabled at once, before the reload confirms the new status.
            mRepaymentPlanDetailUi.setStopEnableAndText(false, "账单计划已取消");
            // Broadcasts a BANK_LIST_UP event so other screens listening for user updates can
            // refresh.
            EventBean eventBean = new EventBean("BANK_LIST_UP", null);
            LMGJUser.sendUserInfoUpdateBroadcastReceiver(RepaymentPlanDetailsActivity.this, eventBean);

           isStop = true;
        //刷新数据
            mRepaymentPlanDetailUi.getLoadingView().show();
            // Reloads the plan so rows and status match the server after cancelling; the loading
            // view is shown again and hidden by that task.
            new RepaymentPlanDetailTask().execute(RepaymentPlanDetailsActivity.this);

        }
    }

    private void setStatus(){
        // Maps the plan status code to the status display and the stop button's state and text; a
        // code outside 1000 to 1005 leaves the UI unchanged.
        switch (plan_status) {
            case 1000: //未执行

                mRepaymentPlanDetailUi.setStopEnableAndText(true, "取消计划");
                mRepaymentPlanDetailUi.setStatus(1000);

                break;
            case 1001: //还款中
                mRepaymentPlanDetailUi.setStatus(1001);
                mRepaymentPlanDetailUi.setStopEnableAndText(true, "取消计划");
                break;
            case 1002: //已完成
                mRepaymentPlanDetailUi.setStatus(1002);
                mRepaymentPlanDetailUi.setStopEnableAndText(false, "账单计划已完成");
                break;
            case 1003: //失败
                mRepaymentPlanDetailUi.setStatus(1003);
                mRepaymentPlanDetailUi.setStopEnableAndText(false, "账单计划执行失败");
                break;
            case 1004: //已取消
                mRepaymentPlanDetailUi.setStatus(1004);
                mRepaymentPlanDetailUi.setStopEnableAndText(false, "账单计划已取消");
                break;
            case 1005: //需要重新手动执行
                mRepaymentPlanDetailUi.setStatus(1005);
                // Status 1005 sets up the manual rerun through setReDo instead of giving the stop
                // button a text.
                mRepaymentPlanDetailUi.setReDo();
                break;
        }
    }
    /**
     * 手动
     */
    class RedoTask extends BaseAsyncTask {

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            // expire_date and cvn2 come from CheckCardTask or the card dialog; on the direct path
            // they may still be null.
            return  RepaymentModel.repaymentPlanContinue(planId, expire_date, cvn2);
        }

        @Override
        protected void onSuccess(APIResponse response) {
            if (response.data != null) {
                // The new status comes from the continue response; 1005 again means the rerun
                // failed, so a toast is shown and setStatus offers the rerun again.
                plan_status = ((PlanContinueBean) response.data).repayment_plan_status;
                if(plan_status==1005)
                    ToastUtil.toastShort("手动执行失败");
                setStatus();
            }
            mRepaymentPlanDetailUi.getLoadingView().hide();
        }

        @Override
        protected void onError(@Nullable Exception exception) {
            super.onError(exception);
            mRepaymentPlanDetailUi.getLoadingView().hide();
        }

        @Override
        protected void onAPIError(APIResponse response) {
            super.onAPIError(response);
            mRepaymentPlanDetailUi.getLoadingView().hide();
        }
    }

    class CheckCardTask extends BaseAsyncTask {

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            // Reads the card's stored expiry date and CVN2 from the local AppDatabase by the
            // plan's credit_card_id; this needs repaymentPlanDetailBean from the detail load.
            cardInfo = AppDatabase.getInstance(RepaymentPlanDetailsActivity.this).cardInfoDao().getInfoById(repaymentPlanDetailBean.credit_card_id);
            // A local response with code 0 is returned instead of a server call, and the result is
            // passed on through cardInfo and the activity's fields.
            APIResponse apiResponse = new APIResponse<>();
            apiResponse.code = 0;
            if (cardInfo != null) {
                expire_date = cardInfo.expire_date;
                cvn2 = cardInfo.CVN2;
            }
            return apiResponse;
        }

        @Override
        protected void onSuccess(APIResponse response) {
            // With no stored card, the dialog collects CVN2 and expiry date into the fields and
            // then starts the rerun; otherwise the stored values are used directly.
            if (cardInfo == null) {
                //获取更多卡片信息
                CardInfoDialogFragment.show(getSupportFragmentManager(), repaymentPlanDetailBean.credit_card_id, new CardInfoDialogFragment.OnSaveCardInfoListener() {
                    @Override
                    public void onSaveInfo(String cvn2, String expire_date) {
                        RepaymentPlanDetailsActivity.this.cvn2 = cvn2;
                        RepaymentPlanDetailsActivity.this.expire_date  = expire_date;
                        reDoPlainTask();
                    }
                }, "");
            } else {
                reDoPlainTask();
            }

        }
    }

}
