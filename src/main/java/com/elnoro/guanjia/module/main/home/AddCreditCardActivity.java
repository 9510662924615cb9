package com.elnoro.guanjia.module.main.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseAsyncTask;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.module.database.AppDatabase;
import com.elnoro.guanjia.module.database.CardInfo;
import com.elnoro.guanjia.module.login.model.RegisterModel;
import com.elnoro.guanjia.module.main.home.model.entity.AddCreditBean;
import com.elnoro.guanjia.module.main.home.model.entity.EventBean;
import com.elnoro.guanjia.module.main.home.ui.AddCreditCardUi;
import com.elnoro.guanjia.module.main.me.model.BankCardModel;
import com.elnoro.guanjia.util.LMGJUser;
import com.elnoro.guanjia.util.LogUtil;
import com.elnoro.guanjia.util.ToastUtil;
import com.elnoro.guanjia.util.ValidateUtil;
import com.elnoro.guanjia.widget.dialog.MobileDialogFragment;
import com.elnoro.guanjia.widget.dialog.SimpleImgDialogFragment;

/**
 * Adds a credit card. Confirm checks the form, sends the SMS code to the bank-reserved phone and
 * opens MobileDialogFragment for it; the code from the dialog submits the card. CVN2 and expiry
 * are not sent to the server: they are kept on the phone (CardInfo, under the new card's id), where
 * the plan, cashier and plan-redo flows look for them before asking again.
 */
public class AddCreditCardActivity extends BaseActivity implements View.OnClickListener {

    private AddCreditCardUi mUi;

    /**
     * No code has been submitted for this form yet, so opening the code dialog sends one.
     * MobileDialogFragment clears it once a code is submitted.
     */
    public boolean isFirst = true;
    /**
     * The last code cannot be used any more (the submit failed or the dialog was cancelled), so
     * opening the code dialog sends a new one. MobileDialogFragment clears it with isFirst.
     */
    public boolean isReLoad = true;

    /** The form, read on the UI thread by checkMsg and sent by the tasks. */
    private String mCardNum, mPhone, mBillDay, mRepaymentDay, mRepaymentMoney, mExpireDate, mCVN2, mCreditLines;
    private String mSmsCode;

    private SendSmsTask mSendSmsTask;
    private AddCreditCardTask mAddCreditCardTask;

    /**
     * Starts the screen; callers may pass a non-Activity context (adapters, dialogs).
     */
    public static void getNewIntent(Context context) {
        Intent intent = new Intent(context, AddCreditCardActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_credit_card);
        mUi = new AddCreditCardUi(this);
        mUi.setBackAction(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                if (checkMsg()) {
                    setEnable(false);
                    if (isFirst || isReLoad) {
                        sendSms();
                    }
                    MobileDialogFragment.show(getSupportFragmentManager());
                }
                break;
            case R.id.iv_expire_date:
                // Sample picture: where the expiry date is on the card front.
                SimpleImgDialogFragment.show(getSupportFragmentManager(), SimpleImgDialogFragment.TYPE_FRONT);
                break;
            case R.id.iv_cvn2:
                // Sample picture: where CVN2 is on the card back.
                SimpleImgDialogFragment.show(getSupportFragmentManager(), SimpleImgDialogFragment.TYPE_BACK);
                break;
        }
    }

    /**
     * Reads the form through AddCreditCardUi, whose getters toast the first missing or short
     * field and give null; amount and credit line are optional. Days are checked by the server.
     */
    private boolean checkMsg() {
        mCardNum = mUi.getCardNum();
        if (ValidateUtil.isEmpty(mCardNum)) {
            return false;
        }
        mPhone = mUi.getPhoneNum();
        if (ValidateUtil.isEmpty(mPhone)) {
            return false;
        }
        mBillDay = mUi.getBillDay();
        if (ValidateUtil.isEmpty(mBillDay)) {
            return false;
        }
        mRepaymentDay = mUi.getRepaymentDay();
        if (ValidateUtil.isEmpty(mRepaymentDay)) {
            return false;
        }
        mExpireDate = mUi.getExpireDate();
        if (ValidateUtil.isEmpty(mExpireDate)) {
            return false;
        }
        mCVN2 = mUi.getCVN2();
        if (ValidateUtil.isEmpty(mCVN2)) {
            return false;
        }
        mRepaymentMoney = mUi.getRepaymentMoney();
        mCreditLines = mUi.getCreditLines();
        return true;
    }

    private void sendSms() {
        if (mSendSmsTask == null && ValidateUtil.isNotEmpty(mPhone)) {
            mSendSmsTask = new SendSmsTask();
            mSendSmsTask.execute(this);
        }
    }

    /**
     * "获取验证码" in MobileDialogFragment: sends the code again.
     */
    public void onGetSmsCode() {
        sendSms();
    }

    /**
     * The code entered in MobileDialogFragment: submits the card.
     */
    public void onConfirm(String code) {
        mSmsCode = code;
        if (mAddCreditCardTask == null) {
            mUi.getLoadingView().show();
            mAddCreditCardTask = new AddCreditCardTask();
            mAddCreditCardTask.execute(this);
        }
    }

    /**
     * Enables or disables the confirm button (disabled while the code dialog is open).
     */
    public void setEnable(boolean enable) {
        mUi.setConfirmEnable(enable);
    }

    /**
     * The code dialog was cancelled: the next confirm sends a fresh code.
     */
    public void cancelMobile() {
        isReLoad = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSendSmsTask != null) {
            mSendSmsTask.cancel(true);
        }
        if (mAddCreditCardTask != null) {
            mAddCreditCardTask.cancel(true);
        }
        mUi.stopCountDownTimer();
    }

    class SendSmsTask extends BaseAsyncTask {

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return RegisterModel.sendSms(mPhone, RegisterModel.VALUE_TYPE_CREDIT_CARD);
        }

        @Override
        protected void onSuccess(APIResponse response) {
            mSendSmsTask = null;
            ToastUtil.toastShort(ValidateUtil.isNotEmpty(response.message) ? response.message : "验证码已发送");
        }

        @Override
        protected void onAPIError(APIResponse response) {
            super.onAPIError(response);
            mSendSmsTask = null;
        }

        @Override
        protected void onError(@Nullable Exception e) {
            super.onError(e);
            mSendSmsTask = null;
        }
    }

    class AddCreditCardTask extends BaseAsyncTask {

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            // The field shows the number in groups of four; the spaces are not part of it.
            String cardNum = mCardNum.replace(" ", "");
            APIResponse response = BankCardModel.addCreditCard(cardNum, mPhone, mRepaymentDay, mBillDay,
                    mSmsCode, mRepaymentMoney, mCreditLines);
            if (response != null && response.isSuccess() && response.data instanceof AddCreditBean) {
                saveCardInfo(((AddCreditBean) response.data).id);
            }
            return response;
        }

        /**
         * Keeps CVN2 and expiry of the new card on the phone. The card is added either way, so a
         * failure here is only logged.
         */
        private void saveCardInfo(long cardId) {
            try {
                CardInfo info = new CardInfo();
                info.id = cardId;
                info.CVN2 = mCVN2;
                info.expire_date = mExpireDate;
                info.user_id = LMGJUser.getLMGJUser().user_id;
                AppDatabase.getInstance(getApplicationContext()).cardInfoDao().insertCardInfo(info);
            } catch (Exception e) {
                LogUtil.e("save card info failed: " + e.getMessage());
            }
        }

        @Override
        protected void onSuccess(APIResponse response) {
            mAddCreditCardTask = null;
            mUi.getLoadingView().hide();
            ToastUtil.toastShort(ValidateUtil.isNotEmpty(response.message) ? response.message : "添加成功");
            // HomeFragment reloads the card list on BANK_LIST_UP.
            EventBean eventBean = new EventBean();
            eventBean.type = "BANK_LIST_UP";
            LMGJUser.sendUserInfoUpdateBroadcastReceiver(AddCreditCardActivity.this, eventBean);
            finish();
        }

        @Override
        protected void onAPIError(APIResponse response) {
            super.onAPIError(response);
            mAddCreditCardTask = null;
            mUi.getLoadingView().hide();
            setEnable(true);
            isReLoad = true;
        }

        @Override
        protected void onError(@Nullable Exception e) {
            super.onError(e);
            mAddCreditCardTask = null;
            mUi.getLoadingView().hide();
            setEnable(true);
            isReLoad = true;
        }
    }
}
