/*
 * Runs a second password screen with its own layout, handling three types through two tasks.
 * FORGET_PASS_WORD and LOGIN_PASS_WORD reset a password with phone and SMS code, while
 * PAY_PASS_WORD and any other value change the pay password through modifyPayPassword. It reuses
 * ForgetPassWordUi for all fields and reads the type from the launching Intent in onCreate. A
 * confirm tap validates in checkMsg and runs one inner BaseAsyncTask, which hides the loading view
 * in every callback and finishes the screen only on success.
 */
package com.elnoro.guanjia.module.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.view.View;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseAsyncTask;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.module.login.model.ForgetPasswordModel;
import com.elnoro.guanjia.module.login.model.RegisterModel;
import com.elnoro.guanjia.module.login.ui.ForgetPassWordUi;
import com.elnoro.guanjia.util.ToastUtil;
import com.elnoro.guanjia.util.ValidateUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ForgetPayPWDActivity extends BaseActivity implements View.OnClickListener {
    private ForgetPassWordUi mForgetPassWordUi;

    /**
     * Starts the screen immediately; the type is carried as the KEY_TYPE extra and read back in
     * onCreate.
     */
    public static void getNewIntent(Context context, int key_type) {
        Intent intent = new Intent(context, ForgetPayPWDActivity.class);
        intent.putExtra(KEY_TYPE, key_type);
        context.startActivity(intent);
    }

    /**
     * Same key and type values as the other password screen, with no modify-pay type here.
     */
    public static final String KEY_TYPE = "KEY_TYPE";
    public static final int PAY_PASS_WORD = 0x04;
    public static final int FORGET_PASS_WORD = 0x02;
    public static final int LOGIN_PASS_WORD = 0x18;
    private int type;

    @IntDef({PAY_PASS_WORD, FORGET_PASS_WORD, LOGIN_PASS_WORD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PASS_WORK_TYPE {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pass_word2);
        // The type is 0 when the extra is absent.
        type = getIntent().getIntExtra(KEY_TYPE, 0);
        mForgetPassWordUi = new ForgetPassWordUi(this);
        mForgetPassWordUi.setOnClick(this);
        mForgetPassWordUi.setBackAction(true);
        mForgetPassWordUi.setType(type);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_verification_code:
                // Here the SMS request itself needs a non-empty phone, and no countdown is
                // started.
                if (ValidateUtil.isNotEmpty(mForgetPassWordUi.getPhone())) {
                    new SendSmsTask().execute(ForgetPayPWDActivity.this);
                }
                break;
            case R.id.tv_confirm:
                if (checkMsg()) {
                    mForgetPassWordUi.getLoadingView().show();
                    // FORGET_PASS_WORD and LOGIN_PASS_WORD both use the login reset; any other
                    // value, including PAY_PASS_WORD and 0, runs ModifyPayPasswordTask.
                    if (type == FORGET_PASS_WORD || type == LOGIN_PASS_WORD)
                        new ForgetPasswordTask().execute(ForgetPayPWDActivity.this);
                    else {
                        new ModifyPayPasswordTask().execute(ForgetPayPWDActivity.this);
                    }
                }
                break;
        }
    }

    // Pay-password type needs no phone or verification code
    private boolean checkMsg() {
        // Every failure returns false without a toast, so an incomplete form makes the confirm tap
        // do nothing visible.
        if (ValidateUtil.isEmpty(mForgetPassWordUi.getPassWord())) {
            return false;
        } else if (ValidateUtil.isEmpty(mForgetPassWordUi.getConfirmPassWord())) {
            return false;
        } else if (type == PAY_PASS_WORD) {
            return true;
        } else if (ValidateUtil.isEmpty(mForgetPassWordUi.getPhone())) {
            return false;
        } else if (ValidateUtil.isEmpty(mForgetPassWordUi.getVerificationCode())) {
            return false;
        }
        return true;
    }

    class SendSmsTask extends BaseAsyncTask<Void, APIResponse> {
        @Override
        protected APIResponse doWorkBackground() throws Exception {
            // Always asks for the "forget_password" code, whatever the type.
            return RegisterModel.sendSms(mForgetPassWordUi.getPhone(), "forget_password");
        }

        @Override
        protected void onSuccess(APIResponse result) {
            mForgetPassWordUi.getLoadingView().hide();
            if (ValidateUtil.isNotEmpty(result.message))
                ToastUtil.toastShort(result.message);
        }

        /**
         * super is not called, so the base class's API-error handling is skipped for SMS requests.
         */
        @Override
        protected void onAPIError(APIResponse apiResponse) {
            mForgetPassWordUi.getLoadingView().hide();
        }

        @Override
        protected void onError(@Nullable Exception e) {
            super.onError(e);
            mForgetPassWordUi.getLoadingView().hide();
        }
    }

    class ForgetPasswordTask extends BaseAsyncTask<Void, APIResponse> {

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return ForgetPasswordModel.forgetPassword(mForgetPassWordUi.getPhone(),
                    mForgetPassWordUi.getPassWord(),
                    mForgetPassWordUi.getConfirmPassWord(),
                    mForgetPassWordUi.getVerificationCode());
        }

        @Override
        protected void onAPIError(APIResponse apiResponse) {
            super.onAPIError(apiResponse);
            mForgetPassWordUi.getLoadingView().hide();
        }

        @Override
        protected void onSuccess(APIResponse result) {
            mForgetPassWordUi.getLoadingView().hide();
            // The toast appears only when the server sends no message; a non-empty message is not
            // shown, and the screen closes in both cases.
            if (ValidateUtil.isEmpty(result.message)) {
                ToastUtil.toastShort("修改密码成功");
            }
            finish();
        }

        @Override
        protected void onError(@Nullable Exception e) {
            super.onError(e);
            mForgetPassWordUi.getLoadingView().hide();
        }
    }

    class ModifyPayPasswordTask extends BaseAsyncTask<Void, APIResponse> {
        @Override
        protected APIResponse doWorkBackground() throws Exception {
            // Sends the old, new and confirmation passwords; no phone or code is involved.
            return ForgetPasswordModel.modifyPayPassword(mForgetPassWordUi.getPrePassWord(),
                    mForgetPassWordUi.getPassWord(), mForgetPassWordUi.getConfirmPassWord());
        }

        @Override
        protected void onSuccess(APIResponse result) {
            mForgetPassWordUi.getLoadingView().hide();
            // Closes without any toast on success.
            finish();
        }

        @Override
        protected void onAPIError(APIResponse apiResponse) {
            super.onAPIError(apiResponse);
            mForgetPassWordUi.getLoadingView().hide();
        }

        @Override
        protected void onError(@Nullable Exception e) {
            super.onError(e);
            mForgetPassWordUi.getLoadingView().hide();
        }
    }
}
