/*
 * Shows the signed-in user's own QR code and lets them share it or save it as an image. onCreate
 * builds the code from LMGJUser's own_qrcode at 280dp and puts it in the ImageView. The share
 * button takes a snapshot of that view, stores it in mImage and opens a share board with two
 * WeChat targets plus a custom save button. A WeChat choice shares the stored mImage, so doShare
 * must have run before the board callback fires. The save button asks for storage permissions, and
 * onPermissionsPass then snapshots the view again and writes it out as a PNG.
 */
package com.elnoro.guanjia.module.main.share;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseApplication;
import com.elnoro.guanjia.base.baseclass.BaseUi;
import com.elnoro.guanjia.util.FileUtil;
import com.elnoro.guanjia.util.LMGJUser;
import com.elnoro.guanjia.util.LogUtil;
import com.elnoro.guanjia.util.QRCodeUtil;
import com.elnoro.guanjia.util.ToastUtil;
import com.elnoro.guanjia.util.ViewUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class IndependentQrCodeActivity extends BaseActivity implements BaseActivity.OnPermissionsCallback {

    Button btn_share;
    ImageView iv_qr_code;
    BaseUi mBaseui;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_independent_qr_code);
        mBaseui = new BaseUi(this);
        mBaseui.setBackAction(true);
        // Logs the image directory that saveQrFile writes into.
        LogUtil.d(FileUtil.getFilesDirImagePath(this));
        initView();
        initData();

    }

    private void initData() {

        // dpToPx turns 280dp into pixels, so the code's size follows screen density.
        Bitmap bitmap = QRCodeUtil.createQRCodeBitmap(LMGJUser.getLMGJUser().own_qrcode,
                ViewUtil.dpToPx(280, getApplicationContext()));
        iv_qr_code.setImageBitmap(bitmap);

    }

    private void initView() {
        iv_qr_code = findViewByIdAuto(R.id.iv_qr_code);
        btn_share = findViewByIdAuto(R.id.btn_share);
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // What gets shared is a snapshot of the ImageView as drawn, not the bitmap built in
               // initData.
               doShare(getBitmap(iv_qr_code));
            }
        });
    }


    private void saveQrFile(Bitmap qrCode ) {
        String dir = FileUtil.getFilesDirImagePath(BaseApplication.getBaseApplication());
        // The file name is appended directly to the directory string, so that string must end with
        // a separator.
        File file = new File(dir+"qr_code.png");
        // Any earlier file is deleted first, so each save replaces the same qr_code.png.
        if (file.exists())
        file.delete();
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 90 does not change the output. The toast and
            // the scan broadcast happen only when compress reports success.
            if(qrCode.compress(Bitmap.CompressFormat.PNG, 90, out))          {
                 out.flush();
                 out.close();
                ToastUtil.toastLong("图片保存到"+file.getPath());
                LogUtil.d(file.getPath()+"=====");
                Uri uri = Uri.fromFile(file);
                // The media-scanner broadcast asks the system to index the new file so it shows up
                // in gallery apps.
                BaseApplication.getBaseApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Set by doShare and read by the board callback when a WeChat target is chosen.
     */
    private UMImage mImage;
    private void doShare(Bitmap shareBitmap) {
        mImage = new UMImage(this, shareBitmap);
        new ShareAction(this)
                .withMedia(mImage)
                .setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
                .addButton("保存到本地","aaaa","icon_save_local","icon_save_local")
                .setShareboardclickCallback(shareBoardlistener)
                .open();
    }
    public ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            // A null platform is treated as a custom board button, and the button is identified by
            // its keyword.
            if(share_media==null)
            {
            // custom "save to local" button
            if (snsPlatform.mKeyword.equals("aaaa")) {

                // This activity is the permission callback, so the result arrives at
                // onPermissionsPass or onPermissionsFail.
                requestPermission(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                }, IndependentQrCodeActivity.this);
            }}
            else if(share_media ==SHARE_MEDIA.WEIXIN)
            {

                // Shares the stored mImage straight to WeChat. Only onResult acts, with a short
                // success toast, and the other callbacks are left empty.
                new ShareAction(IndependentQrCodeActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia( mImage)
                        .setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {

                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                ToastUtil.toastShort("分享成功");
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {

                            }
                        }).share();
            }
            else if(share_media ==SHARE_MEDIA.WEIXIN_CIRCLE)
            {
                // Same flow as the branch above, for WEIXIN_CIRCLE.
                new ShareAction(IndependentQrCodeActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(mImage)
                        .setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {
                            }
                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                ToastUtil.toastShort("分享成功");

                            }
                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {

                            }
                        }).share();
            }
    }

    };

    @Override
    public void onPermissionsPass() {

        // Takes a new snapshot at save time rather than reusing mImage.
        saveQrFile(getBitmap(iv_qr_code));

    }

    @NonNull
    private Bitmap getBitmap(View iv_qr_code) {
        // The bitmap takes the view's measured size. A view that has not been measured yet reports
        // 0, and createBitmap throws for a zero width or height.
        Bitmap qrCode=Bitmap.createBitmap(iv_qr_code.getMeasuredWidth(),iv_qr_code.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(qrCode);
        // draw renders the view, background included, into the bitmap through the canvas.
        iv_qr_code.draw(canvas);
        return qrCode;
    }

    @Override
    public void onPermissionsFail() {

    }
}
