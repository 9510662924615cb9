/*
 * Runs the phone-and-password login screen and links to registration and password reset. A login
 * tap validates the two fields and caches them in fields that LoginTask reads in doWorkBackground.
 * On success the task stores the returned user, broadcasts a login event, starts PushService and
 * replaces this screen with MainActivity. Leaving by the close icon or the back key also opens
 * MainActivity.
 */
package com.elnoro.guanjia.module.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseAsyncTask;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.module.login.model.LoginModel;
import com.elnoro.guanjia.module.login.model.entity.UserInfo;
import com.elnoro.guanjia.module.login.ui.LoginUi;
import com.elnoro.guanjia.module.main.MainActivity;
import com.elnoro.guanjia.module.main.home.HomeFragment;
import com.elnoro.guanjia.module.main.home.model.entity.EventBean;
import com.elnoro.guanjia.server.PushService;
import com.elnoro.guanjia.util.LMGJUser;
import com.elnoro.guanjia.util.ToastUtil;
import com.elnoro.guanjia.util.ValidateUtil;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private LoginUi mLoginUi;
    /**
     * Set by checkMsg and read by LoginTask, so they must be filled before the task runs.
     */
    private String mPhone;
    private String mPassWord;

    public static void getNewIntent(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mLoginUi = new LoginUi(this);
        mLoginUi.setOnClick(this);
        mLoginUi.setBackAction(true);
        setStatusTransparent();
        // Clears a static value shared with HomeFragment each time the login screen is created.
        HomeFragment.firstCreditCard = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_fast_register:
                RegisterActivity.getNewIntent(this);
                break;
            case R.id.tv_forget_password:
                // Opens the reset flow with FORGET_PASS_WORD, which needs both the phone and an
                // SMS code.
                ForgetPassWordActivity.getNewIntent(this, ForgetPassWordActivity.FORGET_PASS_WORD);
                break;
            case R.id.btn_login:
                doLogin();
                break;
            case R.id.iv_phone_close:
                mLoginUi.cleanPhone();
                break;
            case R.id.iv_pass_word_close:
                mLoginUi.cleanPassWord();
                break;
            case R.id.iv_x:
                MainActivity.getNewIntent(LoginActivity.this);
                finish();
                break;
        }
    }

    public void doLogin() {
        // Invalid input does nothing and shows no message.
        if (checkMsg()) {
            mLoginUi.getLoadingView().show();
            new LoginTask().execute(this);
        }
    }

    private void loginNext() {
        // Reached only from LoginTask's onSuccess, after the user has been saved and the broadcast
        // sent.
        startService(new Intent(this, PushService.class));
        MainActivity.getNewIntent(this);
        finish();
    }

    private boolean checkMsg() {
        // Each field is assigned before it is checked, so an empty password still leaves mPhone
        // updated.
        mPhone = mLoginUi.getPhone();
        if (ValidateUtil.isEmpty(mPhone)) {
            return false;
        }
        mPassWord = mLoginUi.getPassWord();
        if (ValidateUtil.isEmpty(mPassWord)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key closes this screen and opens MainActivity, and the event still goes on to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            MainActivity.getNewIntent(this);
        }
        return super.onKeyUp(keyCode, event);
    }

    class LoginTask extends BaseAsyncTask<Void, APIResponse<UserInfo>> {

        @Override
        protected APIResponse<UserInfo> doWorkBackground() throws Exception {
            return LoginModel.login(mPhone, mPassWord);

        }

        @Override
        protected void onSuccess(APIResponse result) {
            if (ValidateUtil.isNotEmpty(result.message))
                ToastUtil.toastShort(result.message);
            // The callback receives an untyped response, so data is cast to UserInfo here.
            final UserInfo userInfo = (UserInfo) result.data;
            mLoginUi.getLoadingView().hide();
            EventBean bean = new EventBean();
            bean.type = "login";
            // The user is saved locally before the update broadcast carrying the "login" event is
            // sent, and loginNext then continues to the main screen.
            LMGJUser.saveCurrentUserForLocal(userInfo);
            LMGJUser.sendUserInfoUpdateBroadcastReceiver(LoginActivity.this,bean);
            loginNext();
        }

        @Override
        protected void onAPIError(APIResponse apiResponse) {
            super.onAPIError(apiResponse);
            mLoginUi.getLoadingView().hide();
        }

        @Override
        protected void onError(@Nullable Exception e) {
            super.onError(e);
            mLoginUi.getLoadingView().hide();
        }
    }
}
