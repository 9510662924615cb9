/*
 * Binds a savings card to the account. Tapping the get-code button sends an SMS code request
 * through SendSmsTask and starts the countdown on that button. Tapping confirm runs checkMsg,
 * which copies the phone, card and code fields into this activity's fields and then starts
 * BandCardTask. BandCardTask reads those fields in the background. On success it announces a
 * BANK_LIST_UP event and closes the screen; on failure it re-enables confirm so the user can try
 * again.
 */
package com.elnoro.guanjia.module.main.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseAsyncTask;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.module.login.model.RegisterModel;
import com.elnoro.guanjia.module.main.home.model.entity.EventBean;
import com.elnoro.guanjia.module.main.me.model.BankCardModel;
import com.elnoro.guanjia.module.main.me.ui.AddSavingsCardUi;
import com.elnoro.guanjia.util.LMGJUser;
import com.elnoro.guanjia.util.ToastUtil;
import com.elnoro.guanjia.util.ValidateUtil;

public class AddSavingsCardActivity extends BaseActivity implements View.OnClickListener{

    private AddSavingsCardUi mCardUi;
    /**
     * Written by checkMsg just before BandCardTask starts, and read by that task's background
     * work, so they must be set before the task runs.
     */
    String mPhoneNum,mBankNum,mSmsCode;

    /**
     * Starts this screen with no extras and no intent flags.
     */
    public static void getNewIntent(Context context) {
        Intent intent = new Intent(context, AddSavingsCardActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_savings_card);

        mCardUi = new AddSavingsCardUi(this);
        mCardUi.setBackAction(true);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                checkMsg();
                break;
            case R.id.tv_get_sms:
                // The SMS request and the countdown on the button go out only when a phone number
                // is entered.
                if (ValidateUtil.isNotEmpty(mCardUi.getPhoneNum())) {
                    new SendSmsTask().execute(this);
                    mCardUi.startCountDownTimer((TextView) v);
                }
                break;

        }
    }

    /**
     * Reads phone, card number and code in that order and returns silently at the first empty one,
     * with no message. Confirm is disabled only once all three are present, so a second tap cannot
     * start a duplicate bind while the request runs.
     */
    public void checkMsg() {
        mPhoneNum = mCardUi.getPhoneNum();
        if (ValidateUtil.isEmpty(mPhoneNum))
            return;
        mBankNum = mCardUi.getBankCardNum();
        if (ValidateUtil.isEmpty(mBankNum))
            return;

        mSmsCode = mCardUi.getVerificationCode();
        if (ValidateUtil.isEmpty(mSmsCode))
            return;
        mCardUi.setConfirmEnable(false);
        new BandCardTask().execute(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown started by the get-code tap so it does not keep running after the
        // screen is gone.
        mCardUi.stopCountDownTimer();
    }

    /**
     * Confirm stays disabled for the whole request. It is re-enabled only on an API error or
     * exception; on success the screen finishes instead.
     */
    class BandCardTask extends BaseAsyncTask {

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return BankCardModel.addBankCard(mBankNum,mPhoneNum, mSmsCode);
        }

        @Override
        protected void onSuccess(APIResponse response) {
            // An empty server message falls back to a fixed success text.
            if (ValidateUtil.isEmpty(response.message)) {
                ToastUtil.toastShort("绑定成功");
            } else
                ToastUtil.toastShort(response.message);

            // InComeWithdrawalActivity.onUserUpdate reacts to this event type by reloading its
            // card list, so a newly bound card shows up there.
            EventBean eventBean = new EventBean();
            eventBean.type = "BANK_LIST_UP";
            LMGJUser.sendUserInfoUpdateBroadcastReceiver(AddSavingsCardActivity.this, eventBean);
            finish();
        }

        @Override
        protected void onAPIError(APIResponse response) {
            super.onAPIError(response);
            mCardUi.setConfirmEnable(true);
        }

        @Override
        protected void onError(@Nullable Exception e) {
            super.onError(e);
            mCardUi.setConfirmEnable(true);
        }
    }

    /**
     * Both result handlers only show the server message when one is present. The countdown already
     * started in onClick keeps running even if the request fails.
     */
    class SendSmsTask extends BaseAsyncTask {

        @Override
        protected void onAPIError(APIResponse response) {
            if (ValidateUtil.isNotEmpty(response.message)) {
               ToastUtil.toastShort(response.message);
            }
        }

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            // Reads the phone from the UI at run time rather than from mPhoneNum, because checkMsg
            // may not have run yet when a code is requested.
            return RegisterModel.sendSms(mCardUi.getPhoneNum(), "bind_bank_card");
        }

        @Override
        protected void onSuccess(APIResponse response) {
            if (ValidateUtil.isNotEmpty(response.message)) {
               ToastUtil.toastShort(response.message);
            }
        }
    }
}
