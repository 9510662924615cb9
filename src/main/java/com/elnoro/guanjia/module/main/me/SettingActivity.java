/*
 * Settings screen offering an update check, cache clearing and logout. On creation it fetches the
 * latest version from the server and compares it with the version written into UpVersionTask. It
 * marks the version row when the server is newer, and a tap on that row opens one of two update
 * dialogs, chosen by upgrade_type and by how far behind the app is. Clearing the cache asks for
 * confirmation first and shows the recomputed size afterwards. Logout stops PushService and, for a
 * signed-in user, signs out locally whatever the server replies before moving to the login or main
 * screen.
 */
package com.elnoro.guanjia.module.main.me;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseAsyncTask;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.module.login.LoginActivity;
import com.elnoro.guanjia.module.login.model.LoginModel;
import com.elnoro.guanjia.module.login.model.RegisterModel;
import com.elnoro.guanjia.module.main.MainActivity;
import com.elnoro.guanjia.module.main.home.HomeFragment;
import com.elnoro.guanjia.module.main.home.UpdateDialogFragment;
import com.elnoro.guanjia.module.main.home.model.entity.EventBean;
import com.elnoro.guanjia.module.main.me.ui.SettingUi;
import com.elnoro.guanjia.module.update.UpdateDialog;
import com.elnoro.guanjia.module.update.VersionUpBean;
import com.elnoro.guanjia.server.PushService;
import com.elnoro.guanjia.util.DataCleanManager;
import com.elnoro.guanjia.util.LMGJUser;
import com.elnoro.guanjia.util.ToastUtil;
import com.elnoro.guanjia.util.ValidateUtil;

/**
 * 说明：设置 页面
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener, BaseActivity.OnPermissionsCallback {
    private SettingUi mSettingUi;
    private SharedPreferences mSp;
    /**
     * Set only when the server version is above the current one. Together with mVersionUpBean it
     * gates the version row.
     */
    private boolean isNewVersion = false;// 是否是新版本
    private VersionUpBean mVersionUpBean;
    private String mNew_version_number;
    /**
     * Server version minus current version, both as the integers built in UpVersionTask;
     * doUpVersion uses it to pick the dialog.
     */
    private int mDiff;


    public static void getNewIntent(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seeting);
        mSettingUi = new SettingUi(this);
        mSettingUi.setOnClick(this);
        mSettingUi.setBackAction(true);
        // The check starts at once, and the version row does nothing until this task succeeds.
        new UpVersionTask().execute(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_version:// 版本更新 按钮
                // Taps made before the check finishes, or when the app is current, are ignored.
                if (mVersionUpBean != null && isNewVersion) {
                    doUpVersion();
                }
                break;
            case R.id.rl_clear_cache:// 清除缓存的按钮
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ToastUtil.toastShort("正在清除缓存");
                        DataCleanManager.clearAllCache(SettingActivity.this);
                        try {
                            // If recomputing the size fails, the error is printed and the
                            // completion toast still shows.
                            mSettingUi.initCacheSize();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ToastUtil.toastShort("缓存清除完毕");
                    }
                }).setTitle("是否要清除缓存")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // Cancelling also recomputes the size, with the same handling
                                    // of failures.
                                    mSettingUi.initCacheSize();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .show();
                break;
            case R.id.tv_logout:
                //判断是否登录
                if (LMGJUser.isLogin()) {
                    new LogoutTask().execute(this);
                } else {
                    LoginActivity.getNewIntent(this);
                }
                // Runs in both branches, so the push service stops even when no one was signed in.
                Intent intent = new Intent(this, PushService.class);
                stopService(intent);
                break;
        }
    }

    @Override
    public void onPermissionsPass() {
        // Passing the permission check goes straight to the update dialog; onPermissionsFail
        // leaves the screen unchanged.
        doUpVersion();
    }

    @Override
    public void onPermissionsFail() {


    }

    public void doUpVersion() {
        // Expects mVersionUpBean to be loaded. Type 110, or being more than one step behind, gets
        // UpdateDialogFragment; otherwise type 120 gets UpdateDialog, whose button only dismisses
        // it. For example, 1.9.3 against 1.9.4 gives mDiff 1, so a type 120 reply shows
        // UpdateDialog. Against 2.0.0 mDiff is 7, and the fragment shows whatever the type. Any
        // other type with mDiff 1 shows nothing.
        if (mVersionUpBean.upgrade_type == 110 || mDiff > 1) {
            UpdateDialogFragment.show(getSupportFragmentManager(), mVersionUpBean);
        } else if (mVersionUpBean.upgrade_type == 120) {
            UpdateDialog.show(SettingActivity.this, mVersionUpBean.upgrade_describe,
                    mVersionUpBean.upgrade_url, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    class UpVersionTask extends BaseAsyncTask {
        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return LoginModel.appVersionUpgrades();
        }

        @Override
        protected void onSuccess(APIResponse resp) {
            if (resp.data != null) {
                mVersionUpBean = (VersionUpBean) resp.data;
                // Versions are compared by joining their first three dot-separated parts into one
                // integer, so "1.9.3" becomes 193. The server's new_version_number needs at least
                // three parts whose joined digits form an int, or the indexing or parse throws.
                String version = "1.9.3";
                String[] curVersions = version.split("\\.");
                String versionName = curVersions[0] + curVersions[1] + curVersions[2];
                mNew_version_number = mVersionUpBean.new_version_number;
                String[] newVersions = mNew_version_number.split("\\.");
                int newVersion = Integer.parseInt(newVersions[0] + newVersions[1] + newVersions[2]);
                int curVersion = Integer.parseInt(versionName);
                mDiff = newVersion - curVersion;
                // A zero or negative difference leaves the row unmarked and isNewVersion false.
                if (mDiff > 0) {
                    isNewVersion = true;
                    mSettingUi.setNewVersion();
                }
            }
        }
    }

    class LogoutTask extends BaseAsyncTask {
        @Override
        protected void onAPIError(APIResponse resp) {
            super.onAPIError(resp);
            if (ValidateUtil.isNotEmpty(resp.message)) {
                ToastUtil.toastShort(resp.message);
            }
            // On an API error the user is still signed out locally and sent to the main screen,
            // but no user-update broadcast goes out.
            MainActivity.getNewIntent(SettingActivity.this);
            LMGJUser.signOut();
            HomeFragment.firstCreditCard = null;
            finish();
        }

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return RegisterModel.logout();
        }

        @Override
        protected void onSuccess(APIResponse resp) {
            HomeFragment.firstCreditCard = null;
            if (ValidateUtil.isNotEmpty(resp.message)) {
                ToastUtil.toastShort(resp.message);
            } else {
                ToastUtil.toastShort("退出登录成功");
            }
            // Only the success path tells other screens through a USER_UP event; signOut runs
            // before it is sent.
            EventBean eventBean = new EventBean("USER_UP", null);
            LMGJUser.signOut();
            LMGJUser.sendUserInfoUpdateBroadcastReceiver(SettingActivity.this, eventBean);
            LoginActivity.getNewIntent(SettingActivity.this);
            finish();
        }

        @Override
        protected void onError(@Nullable Exception exception) {
            super.onError(exception);
            // A failed request also signs out locally and clears the cached first card, then
            // returns to the main screen without a message.
            HomeFragment.firstCreditCard = null;
            MainActivity.getNewIntent(SettingActivity.this);
            LMGJUser.signOut();
            finish();
        }

    }


}
