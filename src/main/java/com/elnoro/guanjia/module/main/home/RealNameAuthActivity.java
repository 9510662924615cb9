/*
 * Runs the real-name verification screen, where the user fills four photo slots (ID front, ID
 * back, a photo keyed idcard_pic_middle, bank card front), enters name, card numbers, phone and an
 * SMS code, and submits them. Tapping a slot stores its request code in curPhotoTask and opens an
 * ActionSheet; the choice there opens either PhotoPicker or the system camera, after the storage
 * and camera permissions are granted. Results come back through onActivityResult and are recorded
 * as local paths in phoneMap under the server's field keys. Submitting chains three steps:
 * compress the four photos, upload them, then send the text fields; any failure re-enables the
 * confirm button.
 */
package com.elnoro.guanjia.module.main.home;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import com.guoqi.actionsheet.ActionSheet;
import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseAsyncTask;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.module.login.model.RegisterModel;
import com.elnoro.guanjia.module.main.home.model.RealNameModel;
import com.elnoro.guanjia.module.main.home.model.UploadFileModel;
import com.elnoro.guanjia.module.main.home.model.entity.EventBean;
import com.elnoro.guanjia.module.main.home.ui.RealNameUi;
import com.elnoro.guanjia.util.FileUtil;
import com.elnoro.guanjia.util.LMGJUser;
import com.elnoro.guanjia.util.LogUtil;
import com.elnoro.guanjia.util.ToastUtil;
import com.elnoro.guanjia.util.ValidateUtil;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

import top.zibin.luban.Luban;

/**
 * 用户实名认证
 */

public class RealNameAuthActivity extends BaseActivity implements
        BaseActivity.OnPermissionsCallback,View.OnClickListener,ActionSheet.OnActionSheetSelected{

    /**
     * Source-only marker placed on curPhotoTask; it adds no check at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PhoneType {}

    /**
     * Slot request codes, passed to PhotoPicker as its request code so the picker result names its
     * slot directly, e.g. 0X0018 (24) comes back for the bank card.
     */
    public static final int REQUEST_ID_FRONT = 0X0008;
    public static final int REQUEST_ID_BACK = 0X0010;
    public static final int REQUEST_BANK_FRONT = 0X0018;
    public static final int REQUEST_PERSION_FRONT = 0X0020;

    /**
     * Camera results all arrive with this one code (0X0080, 128), so the slot for a camera photo
     * has to come from curPhotoTask instead.
     */
    public static final int TAKE_PHOTO = 0X0080;
    public static final int SELECT_PHOTO = 0X0200;

    /**
     * The slot being filled; set on each slot tap before the ActionSheet opens and read again when
     * a camera result arrives.
     */
    @PhoneType
    public int curPhotoTask;

    private RealNameUi mRealNameUi;
    /**
     * File the camera is told to write into; null when no SD card was found.
     */
    private File outputImagepath;

    /**
     * Remembers the ActionSheet choice so onPermissionsPass can resume the same action after the
     * permission prompt.
     */
    boolean isFromChoos = false;
    /**
     * ActionSheet callback; positions other than pick or take are ignored.
     */
    @Override
    public void onClick(int position) {
        switch (position) {
            case ActionSheet.CHOOSE_PICTURE:
                isFromChoos = true;
                choosePic();
                break;
            case ActionSheet.TAKE_PICTURE:
                isFromChoos = false;
                take_photo();
                break;
        }
    }

    private void choosePic() {
        showPhonePicker(curPhotoTask);
    }

    /**
     * Starts this screen from any Context.
     */
    public static void getNewIntent(Context context){
        context.startActivity(new Intent(context, RealNameAuthActivity.class));
    }

    /**
     * Slot key to local image path; one entry per slot, so picking a slot again overwrites its
     * entry and the size counts filled slots.
     */
    private Map<String, String> phoneMap = new ArrayMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_auth);

        mRealNameUi = new RealNameUi(this);
        mRealNameUi.setBackAction(true);
        // The screen may be destroyed while the camera runs: the slot and the photo's file come
        // back.
        if (savedInstanceState != null) {
            curPhotoTask = savedInstanceState.getInt("curPhotoTask");
            outputImagepath = (File) savedInstanceState.getSerializable("outputImagepath");
        }
    }

    /**
     * Saves the slot and camera file that onCreate restores, so a camera result after recreation
     * still reaches the right slot.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("curPhotoTask", curPhotoTask);
        outState.putSerializable("outputImagepath", outputImagepath);
    }

    /**
     * Stays false until the permission callback passes; starts false on each new instance, so
     * every new instance asks for the permissions again before its first pick or photo.
     */
    private boolean isPermissions = false;

    /**
     * Asks for both storage permissions and the camera together; the answer arrives in
     * onPermissionsPass or onPermissionsFail.
     */
    public void checkPermissions(){
        requestPermission(new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA }, this);
    }

    @Override
    public void onPermissionsFail() {
        ToastUtil.toastShort("请设置权限后重新尝试");
    }

    /**
     * Resumes whichever action started the request, using isFromChoos.
     */
    @Override
    public void onPermissionsPass() {
        isPermissions = true;
        if(isFromChoos)
            showPhonePicker(curPhotoTask);
        else
            take_photo();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_id_front:
                curPhotoTask = REQUEST_ID_FRONT;
                ActionSheet.showSheet(this, this, null);
                break;
            case R.id.rl_id_back:
                curPhotoTask = REQUEST_ID_BACK;
                ActionSheet.showSheet(this, this, null);
                break;
            case R.id.rl_bank_card_front:
                curPhotoTask = REQUEST_BANK_FRONT;
                ActionSheet.showSheet(this, this, null);
                break;
            case R.id.rl_id_persion_front:
                curPhotoTask = REQUEST_PERSION_FRONT;
                ActionSheet.showSheet(this, this, null);
                break;
            // The code is requested only for a non-empty phone field; the countdown starts before
            // the request goes out.
            case R.id.tv_get_code:
                mobile = mRealNameUi.getPhoneNum();
                if(ValidateUtil.isNotEmpty(mRealNameUi.getPhoneNum())) {
                    mRealNameUi.startCountDownTimer(((TextView) v));
                    new SendSmsTask().execute(this);
                }
                break;
            case R.id.tv_next:
                checkMsg();
                break;
        }
    }
    /**
     * Copies of the form fields taken in checkMsg; AuthTask sends these copies, not the live
     * fields.
     */
    private String mName,mBankCardNum,mIdCardNum,mPhoneNum,mVerificationCode;


    /**
     * Checks that all four slots are filled, then reads each field in order and stops silently at
     * the first empty one; only when all pass is the button disabled and the upload chain started.
     */
    private void checkMsg() {
        // Four distinct keys exist, so size 4 means every slot has a path; choosing the ID front
        // twice still leaves size 1.
        if(phoneMap.size()<4) {
            ToastUtil.toastShort("图片不完整");
            return;
        }
        mName = mRealNameUi.getName();
        if (ValidateUtil.isEmpty(mName))
            return;
        mBankCardNum = mRealNameUi.getBankCardNum();
        if (ValidateUtil.isEmpty(mBankCardNum))
            return;
        mIdCardNum = mRealNameUi.getIdCardNum();
        if (ValidateUtil.isEmpty(mIdCardNum))
            return;
        mPhoneNum = mRealNameUi.getPhoneNum();
        if (ValidateUtil.isEmpty(mPhoneNum))
            return;
        mVerificationCode = mRealNameUi.getVerificationCode();
        if (ValidateUtil.isEmpty(mVerificationCode))
            return;
        // The button stays disabled until a task callback re-enables it or the screen finishes,
        // which blocks a second submission in flight.
        mRealNameUi.getLoadingView().show();
        mRealNameUi.setConfirmEnable(false);

        new uploadPhotosTask().execute(this);
    }


    /**
     * The requestCode is the slot code, so the picker result is routed by slot in
     * onActivityResult.
     */
    private void showPhonePicker(int requestCode){
        if(isPermissions) {
            PhotoPicker.builder()
                    .setPhotoCount(1)
                    .setShowCamera(true)
                    .setShowGif(false)
                    .setPreviewEnabled(false)
                    .start(this, requestCode);
        } else {
            checkPermissions();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results carry data; a camera result may carry none, so the else branch handles a
        // camera success without data.
        if((resultCode == Activity.RESULT_OK) && (data!=null)){
            String path;
            switch (requestCode){
                case TAKE_PHOTO:
                    // A camera result routes through displayImage, which uses curPhotoTask to pick
                    // the slot.
                    if (outputImagepath != null) displayImage(outputImagepath.getAbsolutePath());
                    break;
                case REQUEST_ID_FRONT:
                    // Single-photo picker, so the first entry of SELECTED_PHOTOS is the chosen
                    // file.
                    path = data.getStringArrayListExtra("SELECTED_PHOTOS").get(0);
                    phoneMap.put("idcard_pic_front",path);
                    mRealNameUi.setIdFrontImg(path);
                    break;
                case REQUEST_ID_BACK:
                    path = data.getStringArrayListExtra("SELECTED_PHOTOS").get(0);
                    phoneMap.put("idcard_pic_back",path);
                    mRealNameUi.setIdBackImg(path);
                    break;
                case REQUEST_BANK_FRONT:
                    path = data.getStringArrayListExtra("SELECTED_PHOTOS").get(0);
                    phoneMap.put("bankcard_pic_front",path);
                    mRealNameUi.setBankImg(path);
                    break;
                case REQUEST_PERSION_FRONT:
                    path = data.getStringArrayListExtra("SELECTED_PHOTOS").get(0);
                    phoneMap.put("idcard_pic_middle",path);
                    mRealNameUi.setPersionImg(path);
                    break;
            }
        }else{
            if((resultCode == Activity.RESULT_OK) && (requestCode == TAKE_PHOTO) && outputImagepath != null){
                displayImage(outputImagepath.getAbsolutePath());
            }
        }
    }

    /**
     * Records a path for the slot held in curPhotoTask and shows it; a value outside the four slot
     * codes changes nothing.
     */
    private void displayImage(String path){
        switch (curPhotoTask){
            case REQUEST_ID_FRONT:
                phoneMap.put("idcard_pic_front",path);
                mRealNameUi.setIdFrontImg(path);
                break;
            case REQUEST_ID_BACK:
                phoneMap.put("idcard_pic_back",path);
                mRealNameUi.setIdBackImg(path);
                break;
            case REQUEST_BANK_FRONT:
                phoneMap.put("bankcard_pic_front",path);
                mRealNameUi.setBankImg(path);
                break;
            case REQUEST_PERSION_FRONT:
                phoneMap.put("idcard_pic_middle",path);
                mRealNameUi.setPersionImg(path);
                break;
        }
    }

    /**
     * Requests the SMS code for the phone field with the purpose "truename_auth"; only a non-empty
     * server message is shown.
     */
    class SendSmsTask extends BaseAsyncTask {

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return RegisterModel.sendSms(mRealNameUi.getPhoneNum(), "truename_auth");
        }

        @Override
        protected void onSuccess(APIResponse response) {
            if(ValidateUtil.isNotEmpty(response.message)) {
                ToastUtil.toastShort(response.message);
            }
        }
    }

    /**
     * First step of submission: compresses and uploads the four photos, and on success starts
     * AuthTask.
     */
    class uploadPhotosTask extends BaseAsyncTask {
        @Override
        protected void onAPIError(APIResponse response) {
            // API and exception failures both re-enable the button, show the retry toast and hide
            // loading.
            super.onAPIError(response);
            mRealNameUi.setConfirmEnable(true);
            ToastUtil.toastShort("上传失败， 请重新提交");
            mRealNameUi.getLoadingView().hide();
        }

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            // Runs off the main thread and rewrites phoneMap to the compressed paths, so a
            // resubmit after a failed upload starts from the compressed files.
            compression(phoneMap);
            return UploadFileModel.uploadFiles(phoneMap);
        }

        @Override
        protected void onSuccess(APIResponse response) {
            LogUtil.d("上传认证照片成功");
            new AuthTask().execute(RealNameAuthActivity.this);
        }

        @Override
        protected void onError(@Nullable Exception e) {
            super.onError(e);
            mRealNameUi.setConfirmEnable(true);
            ToastUtil.toastShort("上传失败， 请重新提交");
            mRealNameUi.getLoadingView().hide();
        }
    }

    /**
     * Second step: sends the text fields saved by checkMsg; note the order name, bank card, phone,
     * ID card, code.
     */
    class AuthTask extends BaseAsyncTask {
        @Override
        protected void onAPIError(APIResponse response) {
            super.onAPIError(response);
            mRealNameUi.setConfirmEnable(true);
            mRealNameUi.getLoadingView().hide();
        }

        @Override
        protected APIResponse doWorkBackground() throws Exception {

            return RealNameModel.trueNameAuth(mName,mBankCardNum,mPhoneNum,mIdCardNum,mVerificationCode);
        }

        @Override
        protected void onSuccess(APIResponse response) {
            // Shows the server message if there is one, else the default success text.
            if(ValidateUtil.isEmpty(response.message))
                ToastUtil.toastShort("认证成功");
            else
                ToastUtil.toastShort(response.message);
            // Marks the cached user as verified and broadcasts a REAL_AUTH_SUCCESS event so other
            // screens can refresh, then closes this screen.
            LMGJUser.getLMGJUser().setRealnameStatus();
            EventBean bean = new EventBean();
            bean.type = "REAL_AUTH_SUCCESS";
            LMGJUser.sendUserInfoUpdateBroadcastReceiver(getApplicationContext(),bean);
            finish();
        }

        @Override
        protected void onError(@Nullable Exception e) {
            super.onError(e);
            mRealNameUi.setConfirmEnable(true);
            mRealNameUi.getLoadingView().hide();
        }
    }

    /**
     * Compresses the four slot images with Luban and writes the resulting paths back under the
     * same keys.
     */
    private void compression(Map<String,String> map) throws IOException {
        String idCardFront = map.get("idcard_pic_front");
        String idCardBack = map.get("idcard_pic_back");
        String idCardFacade = map.get("idcard_pic_middle");
        String bankCardFront = map.get("bankcard_pic_front");
        // List order sets the index each result is read back from: 0 front, 1 back, 2 middle, 3
        // bank card.
        List<String> frontPaths = new ArrayList<>();
        frontPaths.add(idCardFront);
        frontPaths.add(idCardBack);
        frontPaths.add(idCardFacade);
        frontPaths.add(bankCardFront);
        LogUtil.d(frontPaths.toString());
        // ignoreBy(2000) sets the size below which Luban leaves an image as it is; get() runs
        // synchronously and throws IOException on failure, which reaches onError.
        List<File> files = Luban.with(this).ignoreBy(2000).load(frontPaths).get();
        // 将压缩好的图片替换原地址
        map.put("idcard_pic_front",files.get(0).getAbsolutePath());
        map.put("idcard_pic_back",files.get(1).getAbsolutePath());
        map.put("idcard_pic_middle",files.get(2).getAbsolutePath());
        map.put("bankcard_pic_front",files.get(3).getAbsolutePath());
    }

    private String mobile;

    /**
     * Opens the system camera for the slot in curPhotoTask, writing to a new timestamped JPEG in
     * external storage.
     */
    public void take_photo(){
        if(isPermissions) {
            int api = Build.VERSION.SDK_INT;
            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            // Cleared first so an earlier photo's file is never reused for this capture.
            outputImagepath = null;
            if (FileUtil.hasSdcard()) {
                SimpleDateFormat timeStampFormat = new SimpleDateFormat(
                        "yyyy_MM_dd_HH_mm_ss");
                // Names have second resolution, e.g. 2024_01_02_10_30_05.jpg; two captures in the
                // same second get the same name.
                String filename = timeStampFormat.format(new Date());
                // 拍照存储
                outputImagepath = new File(Environment.getExternalStorageDirectory(), filename + ".jpg");
                // Below Android N a file Uri is passed directly; from N on, a file Uri given to
                // another app is refused, so a FileProvider content Uri with a read grant is used
                // instead.
                if (api < Build.VERSION_CODES.N) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(outputImagepath));
                } else {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(RealNameAuthActivity.this,
                                    this.getPackageName() + ".FileProvider",
                                    outputImagepath));
                }
            }
            // If there is no SD card, no EXTRA_OUTPUT is set and outputImagepath stays null, so
            // the camera's result fills no slot.
            startActivityForResult(intent, TAKE_PHOTO);
        } else {
            checkPermissions();
        }
    }
}
