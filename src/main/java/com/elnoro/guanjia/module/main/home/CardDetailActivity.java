/*
 * Shows one credit card, passed in the intent, in paged detail views and keeps its header status
 * and mark button in step with the card's first bill. The bill fragment reports that bill through
 * MARK_CARD_DETAIL after a load and MARK_FIRST after a row mark, and onUserUpdate stores it in
 * firstBean and updates header and button. A click on the mark view flips the first row, the
 * button and the header, then CreditBillStatus sends the new status for firstBean; on failure it
 * runs the same three steps again to undo them. firstBean must be set by one of those events
 * before the first click.
 */
package com.elnoro.guanjia.module.main.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseAsyncTask;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.module.main.home.model.entity.BillDetailBean;
import com.elnoro.guanjia.module.main.home.model.entity.EventBean;
import com.elnoro.guanjia.module.main.home.ui.CardDetailUi;
import com.elnoro.guanjia.module.main.me.model.BankCardModel;
import com.elnoro.guanjia.module.main.me.model.entity.CreditCardBean;
import com.elnoro.guanjia.util.LogUtil;
import com.elnoro.guanjia.util.ToastUtil;
import com.elnoro.guanjia.util.ValidateUtil;

public class CardDetailActivity extends BaseActivity implements View.OnClickListener {

    private CardDetailUi mCardDetailUi;
    /**
     * Static copy of the card's diff_days, set on each onCreate; refrshHead reads bean.diff_days
     * instead.
     */
    public static int diffDay;
    CreditCardBean bean;
    public static final String KEY_CARD = "KEY_CARD";
    public static final String KEY_POS = "KEY_POS";
    public int pos;

    /**
     * Starts the screen for a card; pos is the page the pager opens on, and onCreate falls back to
     * page 0 when the extra is missing.
     */
    public static void getNewIntent(Context context, CreditCardBean value, int pos) {
        Intent intent = new Intent(context, CardDetailActivity.class);
        intent.putExtra(KEY_CARD, value);
        intent.putExtra(KEY_POS, pos);
        context.startActivity(intent);
    }
    BillDetailBean currentBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_detail);
        bean = getIntent().getParcelableExtra(KEY_CARD);
        diffDay = bean.diff_days;
        pos = getIntent().getIntExtra(KEY_POS, 0);
        mCardDetailUi = new CardDetailUi(this);
        mCardDetailUi.setPagerAdapter(bean.id+"");
        mCardDetailUi.setData(bean);
        mCardDetailUi.setBackAction(true);

        registerUserUpdateBroadcastReceiver();
        mCardDetailUi.setCurrPage(pos);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_repayment:
                MarkPlanActivity.getNewIntent(this, bean);
                break;
            case R.id.v_mark:
                // The steps read selectButtonType in turn: setStatus gets its current value, while
                // the header and the task read it after setSelectButton has been given its
                // negation.
                mCardDetailUi.mBillDetailFragment.setStatus(mCardDetailUi.selectButtonType);
                mCardDetailUi.setSelectButton(!mCardDetailUi.selectButtonType);
                refrshHead(!mCardDetailUi.selectButtonType);
                doWork();
                break;
        }
    }

    private void doWork() {
        new CreditBillStatus().execute(this);
    }

    BillDetailBean firstBean;
    private boolean isFirst;

    @Override
    public void onUserUpdate(Intent intent) {
        super.onUserUpdate(intent);
        EventBean eventBean = intent.getParcelableExtra("eventBean");
        
        // Events without a type are ignored; an unknown type falls through every branch.
        if(eventBean.type == null) return;
        if (eventBean.type.equals("MARK_FIRST")){
            firstBean = (BillDetailBean) eventBean.obje;
            LogUtil.d("detail=====" + firstBean);
            // Status 2, or 4 when a failed mark puts an overdue bill back, shows the header unpaid
            // and sets the button to true, and status 3 does the reverse. Other statuses leave
            // both unchanged.
            if (firstBean.bill_status == 2 || firstBean.bill_status == 4) {
                refrshHead(false);
                mCardDetailUi.setSelectButton(true);
            } else if (firstBean.bill_status == 3) {
                refrshHead(true);
                mCardDetailUi.setSelectButton(false);
            }
            isNeedRefrshHead=true;
        }
        else if (eventBean.type.equals("MARK_UP")){
            currentBean = ((BillDetailBean)eventBean.obje);
            doWork();
        }else if (eventBean.type.equals("MARK_FLAG")){
            // Status 2 turns the mark status on; any other status, 4 included, turns it off.
            if ((( BillDetailBean)(eventBean.obje)).bill_status ==2){
                mCardDetailUi.setMarkStatus(true);
            }else {
                mCardDetailUi.setMarkStatus(false);
            }

        } else if (eventBean.type.equals("MARK_CARD_DETAIL")) {
            firstBean = (BillDetailBean) eventBean.obje;
            // After a load only status 3 sets the button false; 2, 4, 0 and any other value set it
            // true.
            if (firstBean.bill_status == 3) {
                mCardDetailUi.setSelectButton(false);
            } else {
                mCardDetailUi.setSelectButton(true);
            }
        }
    }
    public boolean isNeedRefrshHead = false;

    /**
     * true always gives 3; false gives 4 when diff_days is negative and 2 otherwise, so diff_days
     * -3 gives 4 and 0 gives 2. The header is then redrawn from the changed bean.
     */
    public void refrshHead(boolean status) {
        if (status) {
            bean.custom_bill_status = 3;
        } else {
            if (bean.diff_days < 0) {
                bean.custom_bill_status = 4;
            } else {
                bean.custom_bill_status = 2;
            }
        }
        mCardDetailUi.setData(bean);
    }

    class CreditBillStatus extends BaseAsyncTask {

        /** The server kept the first bill's status: the mark button's steps run again and put it back. */
        private void restoreStatus() {
            mCardDetailUi.mBillDetailFragment.setStatus(mCardDetailUi.selectButtonType);
            mCardDetailUi.setSelectButton(!mCardDetailUi.selectButtonType);
            refrshHead(!mCardDetailUi.selectButtonType);
        }

        @Override
        protected void onAPIError(APIResponse response) {
            super.onAPIError(response);
            mCardDetailUi.getLoadingView().hide();
            restoreStatus();
        }

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            // selectButtonType is read when the background step runs, after the click has set the
            // button: true sends 2, false sends 3. The initial 0 is never sent.
            int status = 0;
            if (mCardDetailUi.selectButtonType){
                status  = 2;
            }else {
                status = 3;
            }
            return BankCardModel.creditCardBillStatus(firstBean.bill_id,status);
        }

        @Override
        protected void onSuccess(APIResponse response) {
            mCardDetailUi.getLoadingView().hide();
            String message = response.message;
            if (ValidateUtil.isNotEmpty(message))
                ToastUtil.toastShort(message);
        }

        @Override
        protected void onError(@Nullable Exception e) {
            super.onError(e);
            mCardDetailUi.getLoadingView().hide();
            restoreStatus();
        }
    }


}
