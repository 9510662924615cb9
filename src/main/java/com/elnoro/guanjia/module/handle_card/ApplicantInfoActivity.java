/*
 * Collects a name, ID card number, mobile number and SMS code for a card application, shows a
 * banner while the form is open, and submits only after a confirmation dialog. onCreate reads the
 * id extra, shows the loading view and starts BannerInfoTask. The SMS button runs SendSmsTask, and
 * the next button checks the form with checkMsg before opening HandleInfoDialogFragment, whose
 * confirm runs doWork and HandleApplyTask. Form values are kept in activity fields, which the
 * inner tasks read during their background work. The share button and any banner click open
 * HandleShareActivity with the same id.
 */
package com.elnoro.guanjia.module.handle_card;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseAsyncTask;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.module.handle_card.model.CreditCardHandleModel;
import com.elnoro.guanjia.module.handle_card.model.entity.HandleCardReturnBean;
import com.elnoro.guanjia.module.handle_card.ui.ApplicantInfUi;
import com.elnoro.guanjia.module.login.model.LoginModel;
import com.elnoro.guanjia.module.login.model.RegisterModel;
import com.elnoro.guanjia.module.main.home.model.entity.GalleryBean;
import com.elnoro.guanjia.module.main.home.ui.HomeUi;
import com.elnoro.guanjia.module.web.WebActivity;
import com.elnoro.guanjia.util.ToastUtil;
import com.elnoro.guanjia.util.ValidateUtil;
import com.elnoro.guanjia.widget.dialog.HandleInfoDialogFragment;

import java.util.List;

/**
 * 代办信息
 */
public class ApplicantInfoActivity extends BaseActivity implements View.OnClickListener {


    public static final String KEY_ID = "KEY_ID";
    ApplicantInfUi mUi;
    private String name;
    private String verificationCode;
    private String mobile;
    private String idCardNum;
    private int id;

    /**
     * Passes id as the KEY_ID extra; onCreate reads it back with 0 as the default when the extra
     * is absent.
     */
    public static void getNewIntent(Context context,int id) {
        Intent intent = new Intent(context, ApplicantInfoActivity.class);
        intent.putExtra(KEY_ID, id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode keeps the window at full size when the keyboard opens and scrolls the focused
        // field into view instead.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_applicant_info);
        id = getIntent().getIntExtra(KEY_ID, 0);
        mUi = new ApplicantInfUi(this);
        // The loading view stays up until BannerInfoTask reaches one of its three callbacks, each
        // of which hides it.
        mUi.getLoadingView().show();
        mUi.setBackAction(true);
        new BannerInfoTask().execute(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_sms:
                // The mobile is stored here so SendSmsTask sends the number entered at click time;
                // an empty number starts neither the countdown nor the request.
                mobile = mUi.getMobile();
                if (ValidateUtil.isNotEmpty(mobile)) {
                    mUi.startCountDownTimer(v);
                    new SendSmsTask().execute(this);
                }
                break;
            case R.id.tv_next:
                // The dialog shows the values checkMsg just stored, and the request is sent only
                // from its confirm callback.
                if (checkMsg()) {
                    HandleInfoDialogFragment.show(getSupportFragmentManager(), new HandleInfoDialogFragment.OnConfirmClickListener() {
                        @Override
                        public void onConfirm() {
                            doWork();
                        }
                    }, mobile, idCardNum, name);
                }
                break;
            case R.id.tv_share:
                HandleShareActivity.getNewIntent(this, id);
                break;

        }
    }

    /**
     * Reads name, ID card, mobile and code in that order and returns false at the first empty one,
     * without a message; fields after that one keep their older values. It returns true only when
     * all four are non-empty, and the stored values are the ones HandleApplyTask sends.
     */
    public boolean checkMsg() {
        name = mUi.getName();
        if (ValidateUtil.isEmpty(name)) {
            return false;
        }
        idCardNum = mUi.getIdCardNum();
        if (ValidateUtil.isEmpty(idCardNum)) {
            return false;
        }
        mobile = mUi.getMobile();
        if (ValidateUtil.isEmpty(mobile)) {
            return false;
        }
        verificationCode = mUi.getVerificationCode();
        if (ValidateUtil.isEmpty(verificationCode)) {
            return false;
        }
        return true;
    }

    /**
     * The loading view is hidden again in onSuccess, onAPIError or onError of HandleApplyTask.
     */
    public void doWork() {
        mUi.getLoadingView().show();
        new HandleApplyTask().execute(this);

    }

    class HandleApplyTask extends BaseAsyncTask {

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            // Sends the id from the intent together with the four values stored by checkMsg.
            return CreditCardHandleModel.getHandleCard(id, verificationCode, mobile, name, idCardNum);
        }

        @Override
        protected void onSuccess(APIResponse response) {

            // On success only the loading view is hidden; the response is not read.
            mUi.getLoadingView().hide();
        }

        @Override
        protected void onAPIError(APIResponse response) {
            super.onAPIError(response);
            // For code 11001 the raw JSON is parsed again with data typed as HandleCardReturnBean,
            // its return_handle_url is opened in WebActivity, and this screen finishes; other
            // codes get only the base handling.
            if (response.code == 11001) {
                String json = response.json;
                Gson gson = new Gson();
                response = gson.fromJson(json, new TypeToken<APIResponse<HandleCardReturnBean>>() {
                }.getType());
                WebActivity.gotoWeb(ApplicantInfoActivity.this, ((HandleCardReturnBean) response.data).return_handle_url);
                finish();
            }
            // Runs for every API error code, including after the 11001 branch has called finish.
            mUi.getLoadingView().hide();
        }

        @Override
        protected void onError(@Nullable Exception e) {
            super.onError(e);
            mUi.getLoadingView().hide();
        }

    }

    /**
     * 发送短信
     */
    class SendSmsTask extends BaseAsyncTask {

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            // The stored mobile and the fixed string "credit_card_handle" are the two arguments
            // sent for the SMS request.
            return RegisterModel.sendSms(mobile, "credit_card_handle");
        }

        @Override
        protected void onSuccess(APIResponse response) {
            if (ValidateUtil.isNotEmpty(response.message)) {
                ToastUtil.toastShort(response.message);
            }
        }

        /**
         * The base onAPIError is not called here, so its default handling is skipped for SMS API
         * errors.
         */
        @Override
        protected void onAPIError(APIResponse response) {

        }

        @Override
        protected void onError(@Nullable Exception e) {
            super.onError(e);
        }

    }

    /**
     * 信用卡代理中banner
     */
    class BannerInfoTask extends BaseAsyncTask {
        @Override
        protected APIResponse doWorkBackground() throws Exception {
            // Fetches the gallery with argument 4; onSuccess casts the result to a List of
            // GalleryBean.
            return LoginModel.gallery(4);
        }

        @Override
        protected void onSuccess(APIResponse response) {
            mUi.setBanner((List<GalleryBean>) response.data);
            mUi.getLoadingView().hide();
            // The banner click listener is set only after a successful load, and every banner
            // opens the share page for this id whatever bean was clicked.
            mUi.setOnBannerClickListener(new HomeUi.OnBannerClickListener() {
                @Override
                public void onBannerClick(GalleryBean galleryBean) {
                    HandleShareActivity.getNewIntent(ApplicantInfoActivity.this, id);
                }
            });
        }

        @Override
        protected void onError(@Nullable Exception e) {
            super.onError(e);
            mUi.getLoadingView().hide();
        }

        @Override
        protected void onAPIError(APIResponse response) {
            super.onAPIError(response);
            mUi.getLoadingView().hide();
        }
    }
}
