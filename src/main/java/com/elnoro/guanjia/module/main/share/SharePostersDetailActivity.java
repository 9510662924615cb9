/*
 * Shows a swipeable set of poster pages opened from a gallery list, with the title bar tracking
 * the page in view. The share button renders the visible page to a bitmap through the adapter's
 * current fragment and opens a share board with WeChat, Moments and a custom save entry. Choosing
 * a WeChat target shares that same image again and toasts on success. Choosing save requests
 * storage permissions; once they are granted, the current page is rendered again, written as a PNG
 * under the camera folder and media-scanned, and the activity closes. The fields urls, pos and
 * mImage carry state between these steps.
 */
package com.elnoro.guanjia.module.main.share;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseUi;
import com.elnoro.guanjia.module.main.home.model.entity.GalleryBean;
import com.elnoro.guanjia.util.LogUtil;
import com.elnoro.guanjia.util.ToastUtil;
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
import java.util.ArrayList;

public class SharePostersDetailActivity extends BaseActivity implements BaseActivity.OnPermissionsCallback {
    /**
     * Intent extra keys written by getNewIntent and read back in onCreate, so both must use the
     * same constants.
     */
    public static final String KEY_URLS = "KEY_URLS";
    public static final String KEY_POS = "KEY_POS";

    private ViewPager vp_list;

    private ArrayList<GalleryBean> urls;

    private SharePageAdapter mPagerAdapter;

    /**
     * Starts the activity itself rather than returning an intent; the list travels as a Parcelable
     * extra and pos is the index of the first page shown.
     */
    public static void getNewIntent(Context context, ArrayList<GalleryBean> urls,int pos) {

        Intent mIntent = new Intent(context, SharePostersDetailActivity.class);
        mIntent.putParcelableArrayListExtra(KEY_URLS,urls);
        mIntent.putExtra(KEY_POS,pos);
        context.startActivity(mIntent);


    }
    /**
     * Index of the page in view, seeded from the extra and then kept current by onPageSelected.
     */
    private int pos;

    BaseUi mBaseUi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_posters_detail);
        // The list extra is required, since initView and setTitile use it without a null check; a
        // missing position falls back to 0, the first page.
        urls  = getIntent().getParcelableArrayListExtra(KEY_URLS);
        pos  = getIntent().getIntExtra(KEY_POS,0);
        // BaseUi must exist before initView, because setTitile inside initView writes to its title
        // bar.
        mBaseUi = new BaseUi(this);
        mBaseUi.setBackAction(true);
        initView();
        initData();

        mBaseUi.getTitlebar().setRightImg(R.mipmap.icon_share);
        mBaseUi.getTitlebar().setRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Renders the page in view at tap time, not at setup, so swiping before tapping
            // changes what is shared.
            doShare(getCurrentBitmap());
            }
        });
    }

    private void initData() {


    }

    private void initView() {
        vp_list = findViewByIdAuto(R.id.vp_list);
        // The adapter owns the page fragments and later supplies the current one to
        // getCurrentBitmap.
        mPagerAdapter = new SharePageAdapter(getSupportFragmentManager(),urls);
        vp_list.setAdapter(mPagerAdapter);
        // The page is selected before the listener is attached, so no onPageSelected fires for it;
        // the setTitile call below covers the first title.
        vp_list.setCurrentItem(pos);
        vp_list.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Writes the activity's own field from inside the listener, so later renders and
                // titles follow the new page.
                SharePostersDetailActivity.this.pos = position;
                setTitile(pos);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        setTitile(pos);
    }

    /**
     * Shows a 1-based position over the total: pos 0 with 5 urls gives "分享 1/5".
     */
    public void setTitile(int pos){
        mBaseUi.getTitlebar().setTitle("分享 "+(pos+1)+"/"+urls.size());
    }

    /**
     * Set in doShare and reused by the board callback, so the WeChat branches share the image
     * built when the board opened.
     */
    private UMImage mImage;
    private void doShare(final Bitmap bitmap) {
        mImage = new UMImage(this,bitmap);

        // The custom button arrives in the board callback with a null SHARE_MEDIA and is
        // identified by its keyword "aaaa".
        new ShareAction(this).withMedia(mImage).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .addButton("保存到本地", "aaaa", "icon_save_local", "icon_save_local")
               .setShareboardclickCallback(shareBoardlistener).open();
    }

    /**
     * A null share_media means a custom button was chosen. A save request goes through
     * requestPermission with this activity as callback, which leads to onPermissionsPass or
     * onPermissionsFail.
     */
    public ShareBoardlistener shareBoardlistener =new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            if (share_media == null){
                if (snsPlatform.mKeyword.equals("aaaa")){
                    requestPermission(new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,

                    }, SharePostersDetailActivity.this);
                }
            }else {

                // Each platform branch issues a fresh ShareAction with mImage. Only onResult gives
                // feedback, a toast; start, error and cancel do nothing.
                if (share_media == SHARE_MEDIA.WEIXIN){
                    new ShareAction(SharePostersDetailActivity.this)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .withMedia(mImage)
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
                            })
                            .share();
                }else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE){
                    // Same as the WeChat branch, with Moments as the target.
                    new ShareAction(SharePostersDetailActivity.this)
                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .withMedia(mImage)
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
                            })
                            .share();

                }


            }

        }
    };



    @Override
    public void onPermissionsPass() {
            // Renders the page again at grant time rather than reusing the bitmap inside mImage.
            saveQrFile(getCurrentBitmap());
    }

    public Bitmap getCurrentBitmap(){

        // The current fragment draws its poster container into a new bitmap on each call.
        return mPagerAdapter.getCurrentFragment().getImgBitMap();

    }

    @Override
    public void onPermissionsFail() {

    }

    /**
     * 保存图片到文件
     *
     * @param targetBitmap
     */
    private void saveQrFile(Bitmap targetBitmap) {


        // Saves into DCIM/Camera on public external storage, the reason for the storage
        // permissions requested first.
        String fileDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/DCIM/Camera/";
        LogUtil.i("file path" + fileDir);
        long timeMillis = System.currentTimeMillis();
        // The name is the current milliseconds followed by "qr_code.png", for example
        // "12345qr_code.png".
        File mediaFile = new File(fileDir + "/" + timeMillis + "qr_code.png");
        // A file is only there already if two saves land in the same millisecond; it is replaced.
        if (mediaFile.exists()) {
            mediaFile.delete();
        }
        try {
            FileOutputStream outputStream = new FileOutputStream(mediaFile);
            // PNG is lossless, so Bitmap.compress ignores the quality value 90; the steps below
            // run only when compress reports success.
            if (targetBitmap.compress(Bitmap.CompressFormat.PNG, 90,
                    outputStream)) {
                outputStream.flush();
                outputStream.close();
                LogUtil.d(mediaFile.getPath() + "=====");
                // Result code 300 is set before finish, so a caller that started this screen for a
                // result would receive it.
                setResult(300);
                Uri uri = Uri.fromFile(mediaFile);
                ToastUtil.toastLong("图片保存到" + mediaFile.getPath());

                // The scan makes the new file visible to gallery apps; its callback only logs the
                // path.
                MediaScannerConnection.scanFile(this,
                        new String[]{mediaFile.getAbsolutePath()},
                        new String[]{"image/png"},
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                LogUtil.i("图片扫描结果  " + path);


                            }
                        });


                // The activity closes only after a successful save; if compress fails or an
                // exception is thrown, it stays open.
                finish();
            }
        } catch (FileNotFoundException e1) {
            // Failures are only printed, and the user gets no toast.
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

}
