/*
 * Drives a phone-number registration screen: RegisterUi supplies the entered values and click
 * events, and this activity turns those clicks into background requests. Asking for a code starts
 * a countdown, checks the number with MobileIsExistsTask and, on success, chains into SendSmsTask.
 * Confirming runs checkMsg and then RegisterTask. checkMsg and the code-request click copy the
 * inputs into fields on the main thread before execute, and RegisterTask and MobileIsExistsTask
 * read those fields in doWorkBackground. A loading view is shown before the first request of each
 * flow and hidden in the task callbacks.
 */
package com.elnoro.guanjia.module.login;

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
import com.elnoro.guanjia.module.login.model.LoginModel;
import com.elnoro.guanjia.module.login.model.RegisterModel;
import com.elnoro.guanjia.module.login.model.entity.UserInfo;
import com.elnoro.guanjia.module.login.ui.RegisterUi;
import com.elnoro.guanjia.module.web.WebActivity;
import com.elnoro.guanjia.util.LMGJUser;
import com.elnoro.guanjia.util.ToastUtil;
import com.elnoro.guanjia.util.ValidateUtil;

/**
 * Receives every click RegisterUi routes through setOnClick; an id not matched by the switch falls
 * through with no effect.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Copies of the form inputs, filled by checkMsg or the code-request click; the tasks send
     * these values rather than reading the views again.
     */
    private String mPhone;
    private String mPassWord;
    private String mPassWordConfirm;
    private String mVerificationCode;
    private String mRecommendCode;
    private RegisterUi mRegisterUi;

    public static void getNewIntent(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        // RegisterUi is built around this activity and then given it as click listener, so all its
        // buttons end up in onClick below.
        mRegisterUi = new RegisterUi(this);
        mRegisterUi.setOnClick(this);
        mRegisterUi.setBackAction(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_server: {
                // The agreement URLs come from the shared LMGJUser; when a URL is empty the tap
                // does nothing.
                String webUrl = LMGJUser.getLMGJUser().server;
                if(ValidateUtil.isNotEmpty(webUrl)) {
                    WebActivity.gotoWeb(this, webUrl, "服务协议", 0);
                }
            }
            break;
            case R.id.tv_privacy: {
                String webUrl = LMGJUser.getLMGJUser().privacy;
                if(ValidateUtil.isNotEmpty(webUrl)) {
                    WebActivity.gotoWeb(this, webUrl, "隐私协议", 0);
                }
            }
            break;
            case R.id.tv_verification_code: {
                // mPhone is filled here because MobileIsExistsTask sends the field, not the view;
                // with an empty number no countdown starts and no request is made.
                mPhone = mRegisterUi.getPhone();
                //判断手机号是否为空
                if (ValidateUtil.isNotEmpty(mPhone)) {
                    // The countdown starts before the request and is not stopped by any callback
                    // in this class, so it keeps running even if the check fails.
                    mRegisterUi.startCountDownTimer((TextView) v);
                    mRegisterUi.getLoadingView().show();
                    // Only the existence check runs here; the SMS itself is requested from this
                    // task's onSuccess.
                    new MobileIsExistsTask().execute(this);
                }
            }
            break;
            case R.id.tv_confirm: {
                // checkMsg fills the fields RegisterTask sends, so it must run before execute.
                if (checkMsg()) {
                    mRegisterUi.getLoadingView().show();
                    new RegisterTask().execute(this);
                }
            }
            break;
        }
    }

    /**
     * Reads each input in turn and returns false at the first empty one, with no message shown;
     * true needs phone, password, confirmation, code, protocol value and recommend code all
     * non-empty. For example, with the code left blank, mPhone, mPassWord and mPassWordConfirm are
     * updated and the recommend code is not read.
     */
    private boolean checkMsg() {
        mPhone = mRegisterUi.getPhone();
        if (ValidateUtil.isEmpty(mPhone)) {
            return false;
        }
        mPassWord = mRegisterUi.getPassword();
        if (ValidateUtil.isEmpty(mPassWord)) {
            return false;
        }
        mPassWordConfirm = mRegisterUi.getCofirmPassword();
        if (ValidateUtil.isEmpty(mPassWordConfirm)) {
            return false;
        }
        mVerificationCode = mRegisterUi.getVerificationCode();
        if (ValidateUtil.isEmpty(mVerificationCode)) {
            return false;
        }
        // The protocol value is checked but not stored; RegisterTask reads it again from the UI
        // when the request runs.
        if (ValidateUtil.isEmpty(mRegisterUi.getCheckProtocol())) {
            return false;
        }
        mRecommendCode = mRegisterUi.getRecommendCode();
        if (ValidateUtil.isEmpty(mRecommendCode)) {
            return false;
        }
        return true;
    }

    /**
     * Posts the registration from the stored fields; on success it only hides the loading view and
     * closes the screen, with no login.
     */
    class RegisterTask extends BaseAsyncTask {

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return RegisterModel.register(mPhone, mPassWord, mPassWordConfirm, mVerificationCode, mRegisterUi.getCheckProtocol(), mRecommendCode);
        }

        @Override
        protected void onAPIError(APIResponse apiResponse) {
            super.onAPIError(apiResponse);
            mRegisterUi.getLoadingView().hide();
            // The server message is toasted only when non-empty, so an error without one just
            // hides the loading view.
            if (ValidateUtil.isNotEmpty(apiResponse.message)) {
                ToastUtil.toastShort(apiResponse.message);
            }
        }

        @Override
        protected void onSuccess(APIResponse apiResponse) {
            mRegisterUi.getLoadingView().hide();
            finish();
        }
    }

    /**
     * Logs in with mPhone and mPassWord; every outcome hides the loading view, and success or API
     * error toasts any non-empty server message.
     */
    class LoginTask extends BaseAsyncTask {

        @Override
        protected APIResponse<UserInfo> doWorkBackground() throws Exception {
            return LoginModel.login(mPhone, mPassWord);
        }

        @Override
        protected void onAPIError(APIResponse apiResponse) {
            super.onAPIError(apiResponse);
            mRegisterUi.getLoadingView().hide();
            if (ValidateUtil.isNotEmpty(apiResponse.message)) {
                ToastUtil.toastShort(apiResponse.message);
            }
        }

        @Override
        protected void onSuccess(APIResponse apiResponse) {
            super.onAPIError(apiResponse);
            mRegisterUi.getLoadingView().hide();
            if (ValidateUtil.isNotEmpty(apiResponse.message)) {
                ToastUtil.toastShort(apiResponse.message);
            }
        }

        @Override
        protected void onError(@Nullable Exception e) {
            super.onError(e);
            mRegisterUi.getLoadingView().hide();
        }
    }

    /**
     * Asks the server about mPhone; a successful reply shows its message and starts SendSmsTask,
     * while an API error or exception only hides the loading view.
     */
    class MobileIsExistsTask extends BaseAsyncTask {
        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return RegisterModel.mobileIsExists(mPhone);
        }

        @Override
        protected void onAPIError(APIResponse apiResponse) {
            super.onAPIError(apiResponse);
            mRegisterUi.getLoadingView().hide();
        }

        @Override
        protected void onSuccess(APIResponse apiResponse) {
            mRegisterUi.getLoadingView().hide();
            if (ValidateUtil.isNotEmpty(apiResponse.message)) {
                ToastUtil.toastShort(apiResponse.message);
            }
            // Chaining here means the SMS is requested only after the existence check succeeds.
            new SendSmsTask().execute(getBaseContext());
        }

        @Override
        protected void onError(@Nullable Exception e) {
            super.onError(e);
            mRegisterUi.getLoadingView().hide();
        }
    }

    /**
     * Requests a register-type code for the number currently in the field, read live from the UI
     * rather than from mPhone; none of its callbacks touch the loading view, which
     * MobileIsExistsTask has already hidden.
     */
    class SendSmsTask extends BaseAsyncTask {
        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return RegisterModel.sendSms(mRegisterUi.getPhone(), RegisterModel.VALUE_TYPE_REGISTER);
        }

        @Override
        protected void onAPIError(APIResponse apiResponse) {
            if (ValidateUtil.isNotEmpty(apiResponse.message)) {
                ToastUtil.toastShort(apiResponse.message);
            }
        }

        @Override
        protected void onSuccess(APIResponse apiResponse) {
            if (ValidateUtil.isNotEmpty(apiResponse.message)) {
                ToastUtil.toastShort(apiResponse.message);
            }
            // Tells RegisterUi a code has been sent; only the success path sets this.
            mRegisterUi.setVerifyCodeIsSendes(true);
        }

        @Override
        protected void onError(@Nullable Exception e) {
            super.onError(e);
        }
    }

}
