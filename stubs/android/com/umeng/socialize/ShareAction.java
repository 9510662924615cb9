// Stand-in for the unserved library Umeng U-Share (com.umeng.socialize): the share builder. Umeng and
// WeChat are services that are not rebuilt here: share() sends nothing anywhere, it only reports
// onStart then onResult to the callback. open() shows a plain share board dialog.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareAction {

    private static final String TAG = "ShareAction";

    private final Activity mActivity;
    private Object mMedia;
    private SHARE_MEDIA mPlatform;
    private UMShareListener mCallback;
    private final List<SHARE_MEDIA> mDisplayList = new ArrayList<>();
    private final List<SnsPlatform> mButtons = new ArrayList<>();
    private ShareBoardlistener mBoardListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        mMedia = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        mMedia = image;
        return this;
    }

    /** Platforms shown on the share board, in order. */
    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        mDisplayList.clear();
        mDisplayList.addAll(Arrays.asList(platforms));
        return this;
    }

    /** Adds a custom board button; icon names are drawable resource names of the app. */
    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        SnsPlatform button = new SnsPlatform();
        button.mShowWord = showWord;
        button.mKeyword = keyword;
        button.mIcon = icon;
        mButtons.add(button);
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        mBoardListener = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        mCallback = callback;
        return this;
    }

    /**
     * Reports the share to the callback (onStart, then onResult). Nothing is sent: the share
     * service is not part of this build.
     */
    public void share() {
        Log.i(TAG, "share to " + mPlatform + " of " + (mMedia == null ? "nothing" : mMedia.getClass().getSimpleName())
                + ": the Umeng share service is a stand-in, nothing was sent");
        if (mCallback == null) return;
        mCallback.onStart(mPlatform);
        mCallback.onResult(mPlatform);
    }

    /**
     * Shows the share board: one row per platform of the display list, then the custom buttons.
     * A tap closes it and calls the board callback with the platform, or with null and the
     * button's SnsPlatform (mKeyword) for a custom button.
     */
    public void open() {
        LinearLayout board = new LinearLayout(mActivity);
        board.setOrientation(LinearLayout.VERTICAL);
        final AlertDialog dialog = new AlertDialog.Builder(mActivity)
                .setTitle("分享到")
                .setView(board)
                .setNegativeButton("取消", null)
                .create();
        for (SHARE_MEDIA platform : mDisplayList) {
            SnsPlatform sns = new SnsPlatform();
            sns.mShowWord = platform.getShowWord();
            sns.mKeyword = platform.name();
            board.addView(boardItem(dialog, sns, platform));
        }
        for (SnsPlatform button : mButtons) {
            board.addView(boardItem(dialog, button, null));
        }
        dialog.show();
    }

    private View boardItem(final AlertDialog dialog, final SnsPlatform sns, final SHARE_MEDIA platform) {
        TextView item = new TextView(mActivity);
        int pad = (int) (12 * mActivity.getResources().getDisplayMetrics().density);
        item.setPadding(pad * 2, pad, pad * 2, pad);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setTextSize(16);
        item.setText(sns.mShowWord);
        item.setCompoundDrawablePadding(pad);
        int icon = drawableId(sns.mIcon);
        if (icon != 0) item.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (mBoardListener != null) mBoardListener.onclick(sns, platform);
            }
        });
        return item;
    }

    private int drawableId(String name) {
        if (name == null) return 0;
        Resources res = mActivity.getResources();
        int id = res.getIdentifier(name, "drawable", mActivity.getPackageName());
        return id != 0 ? id : res.getIdentifier(name, "mipmap", mActivity.getPackageName());
    }
}
