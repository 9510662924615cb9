/*
 * Drives one screen that serves four password flows, chosen by the int type passed in through the
 * launching Intent: changing the login or pay password using the old one, and resetting the login
 * or pay password with an SMS verification code. onCreate reads the type once and hands it to
 * ForgetPassWordUi, which holds every input field. onClick validates those fields with checkMsg,
 * shows the loading view and starts one inner BaseAsyncTask. Each task calls a static
 * ForgetPasswordModel or RegisterModel method in doWorkBackground and hides the loading view in
 * every outcome callback. The four submit tasks also close the screen on success.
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

public class ForgetPassWordActivity extends BaseActivity implements View.OnClickListener {
    private ForgetPassWordUi mForgetPassWordUi;

    /**
     * Starts the activity directly instead of returning an Intent; the caller's type travels as
     * the KEY_TYPE int extra and is read back in onCreate.
     */
    public static void getNewIntent(Context context, int key_type) {
        Intent intent = new Intent(context, ForgetPassWordActivity.class);
        intent.putExtra(KEY_TYPE, key_type);
        context.startActivity(intent);
    }

    /**
     * Type values are compared with == only and never masked, so only their being distinct
     * matters.
     */
    public static final String KEY_TYPE = "KEY_TYPE";
    public static final int PAY_PASS_WORD = 0x04;
    public static final int FORGET_PASS_WORD = 0x02;
    public static final int LOGIN_PASS_WORD = 0x18;
    public static final int MODIFY_PAY_PASS_WORD = 0x20;
    /**
     * Flow chosen at creation; it is 0 when the extra is missing, and onClick routes 0 like
     * PAY_PASS_WORD.
     */
    private int type;

    /**
     * Source-retention annotation listing the accepted type values for static checks; it has no
     * effect at runtime.
     */
    @IntDef({PAY_PASS_WORD, FORGET_PASS_WORD, LOGIN_PASS_WORD, MODIFY_PAY_PASS_WORD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PASS_WORK_TYPE {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pass_word);
        // Read before the UI object is built so that setType below receives the final value.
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
                // The countdown on the tapped view starts only when a phone number is present.
                if (ValidateUtil.isNotEmpty(mForgetPassWordUi.getPhone())) {
                    mForgetPassWordUi.startCountDownTimer(v);
                }
                new SendSmsTask().execute(ForgetPassWordActivity.this);
                break;
            case R.id.tv_confirm:
                // When validation fails nothing is sent and the loading view stays hidden.
                if (checkMsg()) {
                    mForgetPassWordUi.getLoadingView().show();
                    // LOGIN_PASS_WORD and MODIFY_PAY_PASS_WORD change a password using the old
                    // one, and FORGET_PASS_WORD resets it by SMS code; every other value,
                    // including PAY_PASS_WORD and the default 0, falls through to the pay-password
                    // reset.
                    if (type == LOGIN_PASS_WORD) {
                        new ModifyLoginPasswordTask().execute(ForgetPassWordActivity.this);
                    } else if (type == MODIFY_PAY_PASS_WORD) {
                        new ModifyPayPasswordTask().execute(ForgetPassWordActivity.this);
                    } else if (type == FORGET_PASS_WORD)
                        new ForgetPasswordTask().execute(ForgetPassWordActivity.this);
                    else {
                        new ForgetPayPasswordTask().execute(ForgetPassWordActivity.this);
                    }
                }
                break;
        }
    }

    // Modify flows need the old password; forget flows need phone and verification code
    private boolean checkMsg() {
        // Worked case: with LOGIN_PASS_WORD (0x18), an empty old-password field fails here with a
        // toast, while FORGET_PASS_WORD skips this block entirely.
        if (type == LOGIN_PASS_WORD || type == MODIFY_PAY_PASS_WORD) {
            if (ValidateUtil.isEmpty(mForgetPassWordUi.getPrePassWord())) {
                ToastUtil.toastShort("请输入原始密码");
                return false;
            }
        }
        if (ValidateUtil.isEmpty(mForgetPassWordUi.getPassWord())) {
            ToastUtil.toastShort("输入密码");
            return false;
        } else if (ValidateUtil.isEmpty(mForgetPassWordUi.getConfirmPassWord())) {
            ToastUtil.toastShort("请输入确认密码");
            return false;
        } else if (type == LOGIN_PASS_WORD || type == MODIFY_PAY_PASS_WORD) {
            return true;
        } else if (ValidateUtil.isEmpty(mForgetPassWordUi.getPhone())) {
            return false;
        } else if (ValidateUtil.isEmpty(mForgetPassWordUi.getVerificationCode())) {
            return false;
        }
        return true;
    }

    /**
     * Requests the SMS code. The second argument names its purpose: both login-password types ask
     * for the "forget_password" code, and all other types ask for "forget_pay_password".
     */
    class SendSmsTask extends BaseAsyncTask<Void, APIResponse> {
        @Override
        protected APIResponse doWorkBackground() throws Exception {
            if (type == FORGET_PASS_WORD || type == LOGIN_PASS_WORD)
                return RegisterModel.sendSms(mForgetPassWordUi.getPhone(), "forget_password");
            else
                return RegisterModel.sendSms(mForgetPassWordUi.getPhone(), "forget_pay_password");
        }

        @Override
        protected void onSuccess(APIResponse result) {
            mForgetPassWordUi.getLoadingView().hide();
            // Shows the server's message when one is returned; an empty message leaves the success
            // silent.
            if (ValidateUtil.isNotEmpty(result.message))
                ToastUtil.toastShort(result.message);
        }

        /**
         * Unlike the other tasks here, super is not called, so the base class's API-error handling
         * is skipped for SMS requests.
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
            // The server's message is preferred as the toast, with a fixed success text used only
            // when that message is empty.
            mForgetPassWordUi.getLoadingView().hide();
            if (ValidateUtil.isNotEmpty(result.message))
                ToastUtil.toastShort(result.message);
            else {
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

    class ForgetPayPasswordTask extends BaseAsyncTask<Void, APIResponse> {
        @Override
        protected APIResponse doWorkBackground() throws Exception {
            // The argument order differs from forgetPassword: the two passwords come before the
            // phone and the code.
            return ForgetPasswordModel.forgetPayPassword(mForgetPassWordUi.getPassWord(),
                    mForgetPassWordUi.getConfirmPassWord(),
                    mForgetPassWordUi.getPhone(),
                    mForgetPassWordUi.getVerificationCode());
        }

        @Override
        protected void onSuccess(APIResponse result) {
            mForgetPassWordUi.getLoadingView().hide();
            // A fixed toast is shown whatever message the server returned.
            ToastUtil.toastShort("修改支付密码成功");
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

    /**
     * Runs for MODIFY_PAY_PASS_WORD and sends the old, new and confirmation passwords with no SMS
     * code.
     */
    class ModifyPayPasswordTask extends BaseAsyncTask<Void, APIResponse> {
        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return ForgetPasswordModel.modifyPayPassword(mForgetPassWordUi.getPrePassWord(),
                    mForgetPassWordUi.getPassWord(), mForgetPassWordUi.getConfirmPassWord());
        }

        @Override
        protected void onSuccess(APIResponse result) {
            mForgetPassWordUi.getLoadingView().hide();

            ToastUtil.toastShort("修改支付密码成功");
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

    /**
     * Changes the login password with the old one; only success closes the screen.
     */
    class ModifyLoginPasswordTask extends BaseAsyncTask<Void, APIResponse> {
        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return ForgetPasswordModel.modifyLoginPassword(mForgetPassWordUi.getPrePassWord(),
                    mForgetPassWordUi.getPassWord(), mForgetPassWordUi.getConfirmPassWord());
        }

        @Override
        protected void onSuccess(APIResponse result) {
            mForgetPassWordUi.getLoadingView().hide();
            // A fixed text is shown, and any message in the result is not used.
            ToastUtil.toastShort("修改成功");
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
