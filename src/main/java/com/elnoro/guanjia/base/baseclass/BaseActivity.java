package com.elnoro.guanjia.base.baseclass;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elnoro.guanjia.module.main.home.model.entity.EventBean;
import com.elnoro.guanjia.util.LMGJUser;
import com.elnoro.guanjia.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen. It does not implement View.OnClickListener: BaseUi uses that to decide
 * whether the screen itself is the click target.
 */
public class BaseActivity extends AppCompatActivity {

    private static final int REQUEST_CODE_PERMISSIONS = 0x1001;

    /**
     * Answer of requestPermission.
     */
    public interface OnPermissionsCallback {
        void onPermissionsPass();

        void onPermissionsFail();
    }

    private OnPermissionsCallback mPermissionsCallback;

    private LMGJUser.UserUpdateBroadcastReceiver mUserUpdateBroadcastReceiver;

    /**
     * Passes at once when every permission is already granted (always below API 23). Otherwise
     * asks the user and answers from onRequestPermissionsResult.
     */
    public void requestPermission(String[] permissions, OnPermissionsCallback callback) {
        List<String> denied = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
        }
        if (denied.isEmpty()) {
            if (callback != null) {
                callback.onPermissionsPass();
            }
            return;
        }
        mPermissionsCallback = callback;
        ActivityCompat.requestPermissions(this, denied.toArray(new String[0]), REQUEST_CODE_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE_PERMISSIONS) {
            return;
        }
        OnPermissionsCallback callback = mPermissionsCallback;
        mPermissionsCallback = null;
        if (callback == null) {
            return;
        }
        // An empty result means the request was interrupted, which counts as refused.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted) {
            callback.onPermissionsPass();
        } else {
            callback.onPermissionsFail();
        }
    }

    /**
     * findViewById without a cast at the call site. No click listener is attached.
     */
    public <T extends View> T findViewByIdAuto(@IdRes int id) {
        return findViewById(id);
    }

    /**
     * Listens for LMGJUser's user-update broadcast and forwards it to onUserUpdate. A second call
     * replaces the first receiver; onDestroy unregisters it.
     */
    public void registerUserUpdateBroadcastReceiver() {
        unregisterUserUpdateBroadcastReceiver();
        mUserUpdateBroadcastReceiver = new LMGJUser.UserUpdateBroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onUserUpdate(intent);
            }
        };
        LMGJUser.registerUserUpdateBroadcastReceiver(this, mUserUpdateBroadcastReceiver);
    }

    private void unregisterUserUpdateBroadcastReceiver() {
        if (mUserUpdateBroadcastReceiver != null) {
            unregisterReceiver(mUserUpdateBroadcastReceiver);
            mUserUpdateBroadcastReceiver = null;
        }
    }

    /**
     * Called for every user-update broadcast once registerUserUpdateBroadcastReceiver ran.
     * Subclasses call super first; the base reacts to "RE_CONNECTION" only.
     */
    public void onUserUpdate(Intent intent) {
        if (intent == null) {
            return;
        }
        EventBean eventBean = intent.getParcelableExtra("eventBean");
        if (eventBean != null && "RE_CONNECTION".equals(eventBean.type)) {
            reConnectionNetWork();
        }
    }

    /**
     * The network came back. Empty by default.
     */
    protected void reConnectionNetWork() {
    }

    /**
     * Draws the layout under a transparent status bar. Works before or after setContentView.
     */
    public void setStatusTransparent() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * @param colorRes a colour resource id, not a colour value
     */
    public void setStatusBarColor(@ColorRes int colorRes) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, colorRes));
    }

    public void showToast(String msg) {
        ToastUtil.toastShort(msg);
    }

    @Override
    protected void onDestroy() {
        unregisterUserUpdateBroadcastReceiver();
        super.onDestroy();
    }
}
