/*
 * Shows a share link as text and QR code and lets the user copy it, share it from a share board,
 * or save the QR image. Details come either from a ShareDetailBean extra, used at once, or from
 * GetShareUrlTask for the id extra; both paths fill the four share_* fields and call initData.
 * initData shows the url and title and encodes the shown url text as the QR bitmap. Copying,
 * sharing and saving read those fields and views, so they depend on initData having run. The
 * board's save button asks for storage permissions, and onPermissionsPass draws iv_qr_code into a
 * bitmap and writes it as a PNG.
 */
package com.elnoro.guanjia.module.handle_card;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseApplication;
import com.elnoro.guanjia.base.baseclass.BaseAsyncTask;
import com.elnoro.guanjia.base.baseclass.BaseUi;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.module.handle_card.model.CreditCardHandleModel;
import com.elnoro.guanjia.module.handle_card.model.entity.ShareDetailBean;
import com.elnoro.guanjia.module.handle_card.model.entity.ShareUrlBean;
import com.elnoro.guanjia.util.FileUtil;
import com.elnoro.guanjia.util.LogUtil;
import com.elnoro.guanjia.util.QRCodeUtil;
import com.elnoro.guanjia.util.ToastUtil;
import com.elnoro.guanjia.util.ViewUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class HandleShareActivity extends BaseActivity implements View.OnClickListener, BaseActivity.OnPermissionsCallback {


    TextView tv_copy, tv_share;
    ImageView iv_qr_code, iv_qr_logo;
    RelativeLayout ll_qr_code;
    TextView tv_bank, tv_url;
    /**
     * KEY_SHARE carries a parcelable ShareDetailBean and KEY_ID an int id; onCreate reads both.
     */
    public static final String KEY_SHARE = "KEY_SHARE";
    public static final String KEY_ID = "KEY_ID";
    private ShareDetailBean mShareDetailBean;
    private UMImage mImage;
    private UMWeb mUmWeb;
    BaseUi mBaseUi;
    private ShareUrlBean mShareUrlBean;
    /**
     * Filled from whichever source onCreate uses, then read by initData, doShare and the share
     * board.
     */
    public String share_thumb_url, share_title, share_descrition, share_url;
    int id;


    /**
     * Starts with share details already present, so onCreate makes no network request.
     */
    public static void getNewIntent(Context context, ShareDetailBean shareDetailBean) {
        Intent intent = new Intent(context, HandleShareActivity.class);
        intent.putExtra(KEY_SHARE, shareDetailBean);
        context.startActivity(intent);
    }

    /**
     * Starts with only an id, so onCreate fetches the details; with neither extra the id defaults
     * to -1.
     */
    public static void getNewIntent(Context context, int id) {
        Intent intent = new Intent(context, HandleShareActivity.class);
        intent.putExtra(KEY_ID, id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handle_share);
        mBaseUi = new BaseUi(this);
        mBaseUi.setBackAction(true);
        mShareDetailBean = getIntent().getParcelableExtra(KEY_SHARE);
        id = getIntent().getIntExtra(KEY_ID, -1);
        initView();
        // A bean extra takes priority over the id; the id path runs only when no bean was passed.
        if (mShareDetailBean == null) {
            doWork();
        } else {
            share_url = mShareDetailBean.share_url;
            share_thumb_url = mShareDetailBean.share_thumb_url;
            share_title = mShareDetailBean.share_title;
            share_descrition = mShareDetailBean.share_descrition;
            initData();
        }


    }

    private void initView() {
        ll_qr_code = findViewById(R.id.ll_qr_code);
        tv_bank = findViewById(R.id.tv_bank);
        tv_copy = findViewById(R.id.tv_copy);
        tv_copy.setOnClickListener(this);
        tv_url = findViewById(R.id.tv_url);
        tv_share = findViewById(R.id.tv_share);
        tv_share.setOnClickListener(this);
        iv_qr_code = findViewById(R.id.iv_qr_code);
        iv_qr_logo = findViewById(R.id.iv_qr_logo);
        tv_bank = findViewById(R.id.tv_bank);
        tv_bank.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_copy:
                doCopy();
                break;
            case R.id.tv_share:
                doShare(getBitmap(ll_qr_code));
                break;
        }
    }

    public void doWork() {
        // The loading view is hidden again by each of the task's three callbacks.
        mBaseUi.getLoadingView().show();
        new GetShareUrlTask().execute(this);
    }

    /**
     * 申请权限成功回调方法
     */
    @Override
    public void onPermissionsPass() {
        // Runs once storage permissions are granted, drawing only the QR image view, not the
        // layout around it.
        saveQrFile(getBitmap(iv_qr_code));
    }

    @Override
    public void onPermissionsFail() {

    }


    private void initData() {
        // tv_url's text is what initQrCode encodes and doCopy copies, so it must be set before
        // initQrCode runs.
        tv_url.setText(share_url);
        tv_bank.setText(share_title);
        initQrCode();
    }


    /**
     * 生成二维码
     */
    private void initQrCode() {
        Bitmap logo = null;
        // Encodes the trimmed url text at 180 dp converted to pixels, black on white, with the
        // logo argument null.
        Bitmap qrCode = QRCodeUtil.createQRCodeBitmap(tv_url.getText().toString().trim(),
                ViewUtil.dpToPx(180, getApplicationContext()), "UTF-8",
                "M", "1", Color.BLACK, Color.WHITE, logo, null, 0F);
        iv_qr_code.setImageBitmap(qrCode);

    }

    private void doCopy() {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the same trimmed text the QR code encodes.
        cmb.setText(tv_url.getText().toString().trim());
        ToastUtil.toastShort("复制成功");

    }

    @NonNull
    private Bitmap getBitmap(View mView) {
        Bitmap screenshot = Bitmap.createBitmap(mView.getMeasuredWidth(),
                mView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(screenshot);
        mView.draw(c);
        return screenshot;
    }

    private void doShare(Bitmap bitmap) {
        mImage = new UMImage(this, share_thumb_url);
        // The web link is built from the share_* fields, with a thumbnail loaded from
        // share_thumb_url.
        mUmWeb = new UMWeb(share_url);
        mUmWeb.setTitle(share_title);//标题
        mUmWeb.setDescription(share_descrition
        );//描述
        mUmWeb.setThumb(mImage);  //缩略图

        // The board lists the two named platforms plus a custom save button, whose second argument
        // "aaaa" is the keyword shareBoardlistener matches.
        new ShareAction(this).withMedia(mUmWeb).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .addButton("保存到本地", "aaaa", "icon_save_local", "icon_save_local")
                .setShareboardclickCallback(shareBoardlistener).open();

    }

    /**
     * 自定分享面板的监听器
     */
    public ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {

        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

            // Custom buttons arrive with a null share_media and are told apart by mKeyword; the
            // save button asks for write and read storage with this activity as the callback.
            if (share_media == null) {
                if (snsPlatform.mKeyword.equals("aaaa")) {
                    requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, HandleShareActivity.this);
                }
            } else {
                // 友盟的分享
                if (share_media == SHARE_MEDIA.WEIXIN) {
                    // Shares the link prepared in doShare to the chosen platform; only success
                    // shows a toast, while start, error and cancel do nothing.
                    new ShareAction(HandleShareActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(mUmWeb)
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
                } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    // Same as the branch above, for the second platform in the display list.
                    new ShareAction(HandleShareActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(mUmWeb)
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
        }
    };

    /**
     * 将生成的图片保存到本地相册中
     *
     * @param bitmap
     */
    private void saveQrFile(Bitmap bitmap) {
        // fileDir is joined directly to the name, so it must end with a separator.
        // The name is the wall-clock time in milliseconds, e.g. 1234 gives "1234qr_code.png"; a
        // clash overwrites the existing file.
        String fileDir = FileUtil.getFilesDirImagePath(BaseApplication.getBaseApplication());
        long time = System.currentTimeMillis();
        File file = new File(fileDir + time + "qr_code.png");
        if (file.exists()) {
            file.delete();
        }
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            // PNG is lossless, so compress ignores the quality 90; only when it returns true are
            // the path toast and media scanner broadcast sent, and the broadcast makes the new
            // file show up in the gallery.
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream)) {
                fileOutputStream.flush();
                fileOutputStream.close();
                ToastUtil.toastLong("图片保存到" + file.getPath());
                LogUtil.d(file.getPath() + "=====");
                Uri uri = Uri.fromFile(file);
                BaseApplication.getBaseApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            }

        } catch (FileNotFoundException e) {
            // Failures are only printed, with no message to the user.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the share API bound to this activity.
        UMShareAPI.get(this).release();
    }

    class GetShareUrlTask extends BaseAsyncTask {

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            // Uses the id extra, which is -1 when none was passed.
            return CreditCardHandleModel.getShareUrl(id);
        }

        @Override
        protected void onSuccess(APIResponse response) {
            // response.data is cast to ShareUrlBean, and its fields are copied the same way as on
            // the bean path before initData runs.
            mShareUrlBean = (ShareUrlBean) response.data;
            share_thumb_url = mShareUrlBean.share_thumb_url;
            share_title = mShareUrlBean.share_title;
            share_descrition = mShareUrlBean.share_descrition;
            share_url = mShareUrlBean.share_url;
            initData();
            mBaseUi.getLoadingView().hide();

        }

        @Override
        protected void onAPIError(APIResponse response) {
            super.onAPIError(response);
            mBaseUi.getLoadingView().hide();

        }

        @Override
        protected void onError(@Nullable Exception e) {
            super.onError(e);
            mBaseUi.getLoadingView().hide();

        }

    }
}
