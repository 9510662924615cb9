/*
 * Shows the signed-in user's profile and lets them change the head picture. It fills the head
 * image, real name and phone from the cached LMGJUser at once, then replaces them with server data
 * from GetUserInfoTask. A head change runs through four steps. The permission request comes first,
 * then PhotoPicker for a single image. Its path returns via onActivityResult, is kept in mHeadPath
 * and read by UploadFileTask, which compresses, uploads and writes the new picture back to the
 * cached user. A USER_UP event is broadcast when the screen is destroyed, and a received USER_UP
 * refreshes the real-name row.
 */
package com.elnoro.guanjia.module.main.me;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.ArrayMap;
import android.view.View;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseAsyncTask;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.module.login.ForgetPassWordActivity;
import com.elnoro.guanjia.module.login.model.LoginModel;
import com.elnoro.guanjia.module.main.home.RealNameAuthActivity;
import com.elnoro.guanjia.module.main.home.model.UploadFileModel;
import com.elnoro.guanjia.module.main.home.model.entity.EventBean;
import com.elnoro.guanjia.module.main.home.model.entity.UploadFileBean;
import com.elnoro.guanjia.module.main.me.model.entity.UserMsgBean;
import com.elnoro.guanjia.module.main.me.ui.MeMsgUi;
import com.elnoro.guanjia.util.LMGJUser;
import com.elnoro.guanjia.util.LogUtil;
import com.elnoro.guanjia.util.StringUtil;
import com.elnoro.guanjia.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

import top.zibin.luban.Luban;

/**
 * 个人信息
 */
public class MeMsgActivity extends BaseActivity implements View.OnClickListener, BaseActivity.OnPermissionsCallback {

    /**
     * View helper built in onCreate; every task callback below uses it, so tasks may only start
     * after onCreate has run.
     */
    private MeMsgUi mMeMsgUi;
    /**
     * Hand-off from upLoadHeadImage on the main thread to UploadFileTask.doWorkBackground, because
     * BaseAsyncTask's background method takes no arguments.
     */
    private String mHeadPath;

    /**
     * Starts the screen with no extras; it loads everything it shows by itself.
     */
    public static void getNewIntent(Context context) {
        Intent intent = new Intent(context, MeMsgActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_msg);

        // Needed so onUserUpdate receives USER_UP events, including the one other screens send
        // after a real-name or level change.
        registerUserUpdateBroadcastReceiver();

        // Cached values go on screen first so the rows are not empty while GetUserInfoTask is
        // still running.
        mMeMsgUi = new MeMsgUi(this);
        mMeMsgUi.setHeadImg();
        mMeMsgUi.setRealName();
        mMeMsgUi.setPhone();
        mMeMsgUi.setBackAction(true);

        new GetUserInfoTask().execute(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_head:
                checkPermissions();
                break;
            case R.id.rl_real_name:
                // The row only leads somewhere while is_truename_auth is not 1: a value of 0 opens
                // RealNameAuthActivity, while 1 leaves the tap with no effect.
                if (LMGJUser.getLMGJUser().is_truename_auth != 1) {
                    RealNameAuthActivity.getNewIntent(this);
                }
                break;
            case R.id.rl_modify_pay_passoword:
                // Both password rows open the same activity; the mode constant picks pay password
                // here and login password below.
                ForgetPassWordActivity.getNewIntent(this, ForgetPassWordActivity.MODIFY_PAY_PASS_WORD);
                break;
            case R.id.rl_modify_login_passoword:
                ForgetPassWordActivity.getNewIntent(this, ForgetPassWordActivity.LOGIN_PASS_WORD);
                break;
            default:
                break;
        }
    }

    private void checkPermissions() {
        // All three permissions are asked for in one call with this activity as callback, so
        // exactly one of onPermissionsPass or onPermissionsFail follows.
        requestPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, this);
    }

    @Override
    public void onPermissionsFail() {
        ToastUtil.toastShort("请设置权限后重新尝试");
    }

    @Override
    public void onPermissionsPass() {
        // One photo, camera allowed, GIFs and preview off; the pick returns to onActivityResult
        // under PhotoPicker.REQUEST_CODE.
        PhotoPicker.builder().setPhotoCount(1).setShowCamera(true).setShowGif(false).setPreviewEnabled(false).start(this, PhotoPicker.REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick is not RESULT_OK and falls through, so no loading view is shown and
        // nothing uploads.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case PhotoPicker.REQUEST_CODE:
                    if (data != null) {
                        // Only the first path is used, which matches the photo count of 1 set in
                        // onPermissionsPass.
                        ArrayList<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                        LogUtil.d(photos.get(0));
                        // Shown here and hidden by UploadFileTask in onSuccess, onError or
                        // onAPIError, so every outcome clears it.
                        mMeMsgUi.getLoadingView().show();
                        upLoadHeadImage(photos.get(0));
                    }
                    break;
            }
        }
    }

    private void upLoadHeadImage(String path) {
        mHeadPath = path;

        new UploadFileTask().execute(MeMsgActivity.this);
    }


    /**
     * Compresses the picked image, uploads it and, on success, stores the returned head picture in
     * the cached user before redrawing the head image.
     */
    class UploadFileTask extends BaseAsyncTask {

        @Override
        protected void onAPIError(APIResponse response) {
            super.onAPIError(response);
            mMeMsgUi.getLoadingView().hide();
        }

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            ArrayMap<String, String> params = new ArrayMap<>();
            // Luban's get() compresses synchronously, which is why it runs in the background;
            // ignoreBy(2000) sets the size below which Luban leaves the file as it is.
            final List<File> fileList = Luban.with(MeMsgActivity.this).ignoreBy(2000).load(mHeadPath).get();
            // The "pic" parameter carries only the file name, while the full path of the
            // compressed file is passed separately for the upload body.
            params.put("pic", StringUtil.getFileName(fileList.get(0).getAbsolutePath()));
            return UploadFileModel.uploadFile(params, fileList.get(0).getAbsolutePath());
        }

        @Override
        protected void onSuccess(APIResponse response) {
            mMeMsgUi.getLoadingView().hide();
            // The response data is an UploadFileBean; setHeadImg afterwards reads the head picture
            // from the cached user, so the cache must be updated first.
            UploadFileBean uploadFile = (UploadFileBean) response.data;

            LMGJUser.getLMGJUser().setHeadPic(uploadFile.head_pic);

            mMeMsgUi.setHeadImg();
        }

        @Override
        protected void onError(@Nullable Exception e) {
            super.onError(e);
            mMeMsgUi.getLoadingView().hide();
        }
    }

    /**
     * Loads fresh profile data without a loading view; its error callbacks only defer to
     * BaseAsyncTask.
     */
    class GetUserInfoTask extends BaseAsyncTask {

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return LoginModel.getUserInfo();
        }

        @Override
        protected void onSuccess(APIResponse response) {
            mMeMsgUi.setMsgData((UserMsgBean) response.data);
        }

        @Override
        protected void onError(@Nullable Exception e) {
            super.onError(e);
        }

        @Override
        protected void onAPIError(APIResponse response) {
            super.onAPIError(response);
        }
    }

    @Override
    protected void onDestroy() {
        // Tells other screens holding this user's data to refresh when the profile screen closes.
        EventBean eventBean = new EventBean("USER_UP", null);
        LMGJUser.sendUserInfoUpdateBroadcastReceiver(getApplicationContext(), eventBean);
        super.onDestroy();
    }

    @Override
    public void onUserUpdate(Intent intent) {
        super.onUserUpdate(intent);
        EventBean eventBean = intent.getParcelableExtra("eventBean");
        // Only USER_UP events redraw the real-name row; every other event type is ignored here.
        if (eventBean.type.equals("USER_UP")) {
            mMeMsgUi.setRealName();
        }
    }

}
