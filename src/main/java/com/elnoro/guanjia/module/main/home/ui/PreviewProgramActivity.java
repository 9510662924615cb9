/*
 * Previews a generated repayment plan for one credit card and then submits it. onCreate reads the
 * day bean, card and city that getNewIntent put in the intent, builds PreviewProgramUi and starts
 * PlanTask. PlanTask asks the server for a bill and keeps it both as repaymentBillBean and as JSON
 * in mJson. The confirm button runs CheckTask, which looks up the locally stored card info and,
 * when none is found, opens a dialog to collect it before doPlan. doPlan sends mJson through
 * ConfirmRepaymentPlanTask, and success opens the mark-success screen. Two server error codes
 * instead open a card-opening web page or the detail screen of a plan.
 */
package com.elnoro.guanjia.module.main.home.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseAsyncTask;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.module.database.AppDatabase;
import com.elnoro.guanjia.module.database.CardInfo;
import com.elnoro.guanjia.module.main.home.RepaymentPlanDetailsActivity;
import com.elnoro.guanjia.module.main.home.model.RepaymentModel;
import com.elnoro.guanjia.module.main.home.model.entity.CityBean;
import com.elnoro.guanjia.module.main.home.model.entity.OpenCardBean;
import com.elnoro.guanjia.module.main.home.model.entity.RepaymentBillBean;
import com.elnoro.guanjia.module.main.home.model.entity.RepaymentDayBean;
import com.elnoro.guanjia.module.main.home.model.entity.RepaymentPlanReturn;
import com.elnoro.guanjia.module.main.me.model.entity.CreditCardBean;
import com.elnoro.guanjia.module.repayment.MarkPlanSuccessActivity;
import com.elnoro.guanjia.module.web.WebActivity;
import com.elnoro.guanjia.util.LMGJUser;
import com.elnoro.guanjia.util.LogUtil;
import com.elnoro.guanjia.widget.dialog.CardInfoDialogFragment;

import java.util.List;

public class PreviewProgramActivity extends BaseActivity implements View.OnClickListener {

    public RepaymentDayBean repaymentDayBean;
    CreditCardBean creditCardBean;
    /**
     * Chosen passage. With value 1 the confirm request sends empty expiry and CVN2.
     */
    private int select_id;
    /**
     * The bill request in flight, or null when none is running; each PlanTask callback clears it.
     */
    private PlanTask planTask;

    private RepaymentBillBean repaymentBillBean;
    private PreviewProgramUi ui;

    /**
     * Gson form of the last generated bill. The confirm request sends this string, so confirming
     * depends on a PlanTask having succeeded.
     */
    private String mJson;
    private CardInfo cardInfo;
    private String expire_date;
    private String cvn2;
    private String success_jump_url;
    private CityBean cityBean;


    public static final String KEY_CREDIT = "KEY_CREDIT";
    public static final String KEY_BEAN = "KEY_BEAN";
    public static final String KEY_SELECT_ID = "KEY_SELECT_ID";
    public static final String KEY_CITY = "KEY_CITY";

    /**
     * Request code used when the card-opening web page is started.
     */
    public static final int REQUEST_RETURN = 32;

    /**
     * Starts the activity directly instead of returning the intent; the beans go in as Parcelable
     * extras because onCreate reads them back with getParcelableExtra.
     */
    public static void getNewIntent(Context context, RepaymentDayBean repaymentDayBean,
                                    CreditCardBean creditCardBean, int select_id,CityBean cityBean) {
        Intent intent = new Intent(context, PreviewProgramActivity.class);
        intent.putExtra(KEY_CREDIT, creditCardBean);
        intent.putExtra(KEY_BEAN, repaymentDayBean);
        intent.putExtra(KEY_SELECT_ID, select_id);
        intent.putExtra(KEY_CITY, cityBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_program);
        repaymentDayBean = getIntent().getParcelableExtra(KEY_BEAN);
        creditCardBean = getIntent().getParcelableExtra(KEY_CREDIT);
        cityBean = getIntent().getParcelableExtra(KEY_CITY);
        ui = new PreviewProgramUi(this);
        ui.setTitle("计划详情");
        ui.setBackAction(true);
        ui.setAdapter();
        ui.setData(repaymentDayBean, creditCardBean);
        // Falls back to 0 when the extra is missing, which means the expiry/CVN2 branch is used at
        // confirm time.
        select_id = getIntent().getIntExtra(KEY_SELECT_ID, 0);
        // Back cancels any bill request still running, then closes the screen.
        ui.getTitlebar().setBack(true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (planTask != null) {
                    if (planTask.isCancelled()) {
                        planTask = null;
                    } else {
                        planTask.cancel(true);
                    }
                }
                finish();
            }
        });
        // The first bill is requested as soon as the screen opens.
        doWork();
    }

    /**
     * An AsyncTask instance can run only once, so each call makes a new PlanTask. A request still
     * running is cancelled first, so at most one bill request is outstanding.
     */
    public void doWork() {

        ui.getLoadingView().show();
        if (planTask == null) {
            planTask = new PlanTask();
        } else if (planTask.isCancelled()) {
            planTask = new PlanTask();
        } else {
            planTask.cancel(true);
            planTask = new PlanTask();
        }
        planTask.execute(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reset:
                // Reset asks the server to generate the bill again.
                doWork();
                break;
            case R.id.tv_cancel2:
                ui.showTipDialot(false);
                //取消
                break;
            case R.id.tv_confirm:
                // Disabling confirm blocks a second tap while the card check runs;
                // CheckTask.onSuccess turns it back on.
                ui.setConfirmEnable(false);
                new CheckTask().execute(this);
                break;
            case R.id.tv_confirm2:
                ui.showTipDialot(false);
                break;
        }
    }

    /**
     * Shows the loading view and submits the previewed plan.
     */
    public void doPlan() {

        ui.getLoadingView().show();
        new ConfirmRepaymentPlanTask().execute(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sends the card id, select_id, amount and repayment dates, each as a string.
     */
    class PlanTask extends BaseAsyncTask {

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return RepaymentModel.makeRepaymentBill("" + creditCardBean.id,
                    "" + select_id, "" + repaymentDayBean.repayment_money, repaymentDayBean.repayment_dates);
        }

        @Override
        protected void onSuccess(APIResponse response) {
            repaymentBillBean = (RepaymentBillBean) response.data;
            ui.setCycle(repaymentBillBean);
            // Gson turns a null bill into the text "null", so mJson is always assigned here.
            mJson = new Gson().toJson(repaymentBillBean);
            if (response.data != null) {
                List<RepaymentBillBean.BillBean> bill = ((RepaymentBillBean) response.data).getBill();
                ui.addDatas(bill);
            }
            ui.setRepayment(repaymentBillBean);
            ui.setTipData(repaymentBillBean, creditCardBean);
            ui.getLoadingView().hide();
            LogUtil.d(mJson);
            // Clearing the field lets doWork and the back button know no request is running.
            planTask = null;
        }

        @Override
        protected void onError(@Nullable Exception e) {
            super.onError(e);
            ui.getLoadingView().hide();
            planTask = null;
        }

        @Override
        protected void onAPIError(APIResponse response) {
            super.onAPIError(response);
            ui.getLoadingView().hide();
            planTask = null;
        }
    }

    /**
     * Submits the plan in mJson together with the card id, the card's expiry and CVN2 when needed,
     * and the city as JSON.
     */
    class ConfirmRepaymentPlanTask extends BaseAsyncTask {


        @Override
        protected void onAPIError(APIResponse response) {
            // The two codes handled below open a screen; any other code shows the server's
            // message through super.onAPIError.
            String message = response.message;
            ui.getLoadingView().hide();

            if (response.code == 10510) {// card needs to be opened first
                // The generic response does not type its data for this code, so the raw JSON is
                // parsed again with a TypeToken to reach the OpenCardBean fields.
                String json = response.json;
                Gson gson = new Gson();
                APIResponse<OpenCardBean> apiResponse = gson.fromJson(json, new TypeToken<APIResponse<OpenCardBean>>() {
                }.getType());
                Intent intent = new Intent(PreviewProgramActivity.this, WebActivity.class);
                intent.putExtra("KEY_URL", apiResponse.data.open_card_url);
                intent.putExtra("KEY_RETURN_URL", apiResponse.data.success_jump_url);
                // The same return URL is kept on the activity as well as passed to the web page.
                success_jump_url = apiResponse.data.success_jump_url;
                startActivityForResult(intent, REQUEST_RETURN);
            } else if (response.code == 10511) {

                // Code 10511: the JSON is parsed again for plan_id, this screen closes, and the
                // plan detail screen opens with -1 as its last argument.
                Gson gson = new Gson();
                APIResponse<RepaymentPlanReturn> apiResponse = gson.fromJson(response.json, new TypeToken<APIResponse<RepaymentPlanReturn>>() {
                }.getType());
                RepaymentPlanReturn data = apiResponse.data;
                finish();
                RepaymentPlanDetailsActivity.getNewIntent(PreviewProgramActivity.this, data.plan_id, -1);
            } else {
                super.onAPIError(response);
            }
        }

        @Override
        protected APIResponse doWorkBackground() throws Exception {

            // The Room lookup runs inside doWorkBackground, which keeps it off the main thread.
            AppDatabase instance = AppDatabase.getInstance(PreviewProgramActivity.this);
            CardInfo infoById = instance.cardInfoDao().getInfoById(creditCardBean.id);

            Gson gson = new Gson();
            String json = gson.toJson(cityBean, CityBean.class);

            // passage 1 does not need the card's expiry date and CVN2 (the chosen passage decides)
            if (select_id == 1) {
                return RepaymentModel.confirmRepaymentPlan("" + creditCardBean.id, mJson,
                        "", "", json);
            } else {
                // Other passages take the expiry date and CVN2 from the card row stored for this
                // card id.
                return RepaymentModel.confirmRepaymentPlan("" + creditCardBean.id, mJson,
                        infoById.expire_date, infoById.CVN2, json);
            }

        }

        @Override
        protected void onSuccess(APIResponse response) {
            RepaymentPlanReturn data = (RepaymentPlanReturn) response.data;
            ui.getLoadingView().hide();
            //到markplansuccess
            List<RepaymentBillBean.BillBean> bill = repaymentBillBean.getBill();
            // The first and last bill entries give the date range, which is formatted as start,
            // the separator 至, then end. An empty bill list would make get(0) throw
            // IndexOutOfBoundsException.
            RepaymentBillBean.BillBean firstBillBean = bill.get(0);
            RepaymentBillBean.BillBean lastBillBean = bill.get(bill.size() - 1);
            String date = String.format("%s至%s", firstBillBean.getRepayment_every_time_date(), lastBillBean.getRepayment_every_time_date());

            // Passes the date range, the card, the lowest card balance and the repayment amount to
            // the success screen, then closes this one.
            MarkPlanSuccessActivity.getNewIntent(PreviewProgramActivity.this, date, creditCardBean, repaymentBillBean.lowest_card_money, repaymentBillBean.repayment_money);
            finish();
        }

        @Override
        protected void onError(@Nullable Exception e) {
            super.onError(e);
            ui.getLoadingView().hide();
        }
    }

    /**
     * Local check with no server call: it reads the stored card row and returns a locally built
     * response with code 0.
     */
    class CheckTask extends BaseAsyncTask {
        @Override
        protected void onAPIError(APIResponse response) {
            super.onAPIError(response);
            int code = response.code;
        }

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            AppDatabase instance = AppDatabase.getInstance(PreviewProgramActivity.this);
            cardInfo = instance.cardInfoDao().getInfoById(creditCardBean.id);
            APIResponse apiResponse = new APIResponse();
            apiResponse.code = 0;
            if (cardInfo != null) {
                expire_date = cardInfo.expire_date;
                cvn2 = cardInfo.CVN2;
                // Stamps the current user's id on the stored row and writes the row back.
                cardInfo.user_id = LMGJUser.getLMGJUser().user_id;
                instance.cardInfoDao().updateCardInfo(cardInfo);
            }
            return apiResponse;
        }

        @Override
        protected void onSuccess(APIResponse response) {
            //验证是否存在
            if (cardInfo == null) {
                // With no stored card info, a dialog keyed by the card id and bank_no collects
                // CVN2 and expiry, and the plan is submitted only from its save callback.
                CardInfoDialogFragment.show(getSupportFragmentManager(), creditCardBean.id, new CardInfoDialogFragment.OnSaveCardInfoListener() {
                    @Override
                    public void onSaveInfo(String cvn2, String expire_date) {
                        PreviewProgramActivity.this.cvn2 = cvn2;
                        PreviewProgramActivity.this.expire_date = expire_date;
                        doPlan();
                    }
                }, creditCardBean.bank_no);
            } else {
                doPlan();
            }
            // Confirm is enabled again right away, even while the dialog is still open.
            ui.setConfirmEnable(true);
        }

        @Override
        protected void onError(@Nullable Exception e) {
            super.onError(e);
        }
    }

}
