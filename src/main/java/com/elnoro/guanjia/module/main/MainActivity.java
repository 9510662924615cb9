/*
 * Hosts three bottom-navigation tabs as fragments in one container, creating each on first
 * selection and switching by hiding every tracked fragment except the chosen one; the share and me
 * tabs need a logged-in user. On start it sets a push alias, registers a connectivity receiver,
 * offers to open notification settings if notifications are off, and starts a version check. A
 * newer version leads to a storage permission request, whose pass callback shows an update dialog.
 * The help request uses the same permission callbacks and is told apart by isHelp. User-update
 * broadcasts drive logout, the share jump and help, and a regained connection reruns the version
 * check.
 */
package com.elnoro.guanjia.module.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MenuItem;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.api.BasicCallback;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.TestActivity;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseAsyncTask;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.module.login.LoginActivity;
import com.elnoro.guanjia.module.login.model.LoginModel;
import com.elnoro.guanjia.module.main.home.MainFragment;
import com.elnoro.guanjia.module.main.home.UpdateDialogFragment;
import com.elnoro.guanjia.module.main.home.model.entity.EventBean;
import com.elnoro.guanjia.module.main.me.MeFragment;
import com.elnoro.guanjia.module.main.me.MembersInterestsActivity;
import com.elnoro.guanjia.module.main.me.model.BankCardModel;
import com.elnoro.guanjia.module.main.share.ShareFragment;
import com.elnoro.guanjia.module.update.UpdateDialog;
import com.elnoro.guanjia.module.update.VersionUpBean;
import com.elnoro.guanjia.module.web.WebActivity;
import com.elnoro.guanjia.receiver.IntentReceiver;
import com.elnoro.guanjia.util.JMessageUtil;
import com.elnoro.guanjia.util.LMGJUser;
import com.elnoro.guanjia.util.LogUtil;
import com.elnoro.guanjia.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements BaseActivity.OnPermissionsCallback, IntentReceiver.NetChangeListener {

    MainFragment mMainFragment;
    ShareFragment mShareFragment;
    MeFragment mMeFragment;
    private Fragment mNowShowFragment;
    /**
     * Every fragment added to the container, in the order it was added. showFragment walks this
     * list to show one fragment and hide the rest. After the activity is recreated, onCreate
     * rebuilds it from the fragment manager.
     */
    private List<Fragment> mFragmentStack = new ArrayList<>();
    public boolean isHelp = false;
    private IntentReceiver receiver;
    private VersionUpBean mVersionUpBean;
    private String mNew_version_number;
    /**
     * The new version minus the current one, each read as its dotted parts joined into one
     * integer. For example, "2.0.0" against "1.9.3" gives 200 - 193 = 7.
     */
    private int mDiff;

    private BottomNavigationView navigation;

    /**
     * Index of the shown tab: 0 for home, 1 for share, 2 for me. It is set only after that tab's
     * fragment has been shown.
     */
    public int curPos = 0;

    /**
     * Set to true when an update dialog is shown. The daily dialog's button sets it back to false.
     */
    public boolean isShowUp = false;

    private SharedPreferences mSp;

    /**
     * Refers to the current instance from onCreate until onDestroy clears it.
     */
    public static IntentReceiver.NetChangeListener listener;//网络变化监听（静态）
    private boolean isAvailable = false;//有连接改为true

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // One transaction per selection, committed inside showFragment. The login-required
            // branches return before using it, so nothing is committed for them.
            FragmentTransaction transaction = MainActivity.this.getSupportFragmentManager().beginTransaction();
            try {
                switch (item.getItemId()) {
                    case R.id.navigation_home:
                        if (mMainFragment == null) {
                            mMainFragment = new MainFragment();
                            addFragment(mMainFragment, transaction);
                        } else showFragment(mMainFragment, transaction);
                        curPos = 0;
                        return true;

                    case R.id.navigation_share:
                        if (!LMGJUser.isLogin()) {
                            ToastUtil.toastShort("请先登录");
                            LoginActivity.getNewIntent(MainActivity.this);
                            // Returning false leaves the previously selected tab highlighted while
                            // the login screen opens.
                            return false;
                        }
                        if (mShareFragment == null) {
                            mShareFragment = new ShareFragment();
                            addFragment(mShareFragment, transaction);
                        } else showFragment(mShareFragment, transaction);
                        curPos = 1;
                        return true;

                    case R.id.navigation_me:
                        if (!LMGJUser.isLogin()) {
                            ToastUtil.toastShort("请先登录");
                            LoginActivity.getNewIntent(MainActivity.this);
                            return false;
                        }

                        if (mMeFragment == null) {
                            mMeFragment = new MeFragment();
                            addFragment(mMeFragment, transaction);
                        } else showFragment(mMeFragment, transaction);
                        // The unread-count broadcast is sent only when arriving from another tab,
                        // not when the me tab is reselected.
                        if (curPos != 2) {
                            EventBean eventBean = new EventBean();
                            eventBean.type = "UP_UNREAD_COUNT";
                            LMGJUser.sendUserInfoUpdateBroadcastReceiver(MainActivity.this, eventBean);

                        }
                        curPos = 2;
                        return true;
                }
            } catch (NullPointerException exception) {
                exception.printStackTrace();
                LoginActivity.getNewIntent(MainActivity.this);
            }
            return false;
        }

    };

    private long exitTime = 0;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from any Context, not only an
     * Activity.
     */
    public static void getNewIntent(Context mContext) {
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusTransparent();
        setContentView(R.layout.activity_main);

        registerUserUpdateBroadcastReceiver();
        listener = this;
        //设置推送别名
        if (LMGJUser.getLMGJUser() != null) {
            String invited_code = LMGJUser.getLMGJUser().invited_code;
            // user_id, cast to int, is passed as the sequence number, and the invited code is used
            // as the push alias.
            JPushInterface.setAlias(this, (int) LMGJUser.getLMGJUser().user_id, invited_code);
        }
        receiver = new IntentReceiver();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        //注册BroadcastReceiver
        registerReceiver(receiver, intentFilter);

        // The fragment manager restores previously added fragments under their class-name tags.
        // Finding them again avoids adding duplicates, and rebuilding the list in home, share, me
        // order keeps hide and show working.
        if (savedInstanceState != null) {
            mFragmentStack.clear();
            mMainFragment = (MainFragment) getSupportFragmentManager().findFragmentByTag(MainFragment.class.getSimpleName());
            mShareFragment = (ShareFragment) getSupportFragmentManager().findFragmentByTag(ShareFragment.class.getSimpleName());
            mMeFragment = (MeFragment) getSupportFragmentManager().findFragmentByTag(MeFragment.class.getSimpleName());
            addToStack(mMainFragment);
            addToStack(mShareFragment);
            addToStack(mMeFragment);
        }

        navigation = findViewById(R.id.navigation);
        // Selecting home here fires the listener, which creates and shows the home fragment on a
        // fresh start.
        setupNavigation();

        //通知
        boolean isNotify = NotificationManagerCompat.from(this).areNotificationsEnabled();
        // The dialog only offers the settings page; "取消" closes it and does nothing else.
        if (!isNotify) {
            new AlertDialog.Builder(MainActivity.this).setTitle("请求允许通知栏").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestNotifyPresimess();
                }
            }).show();
        }

        //检查版本升级
        new UpVersionTask().execute(this);
        Intent intent = new Intent(this, TestActivity.class);
        // The messaging session is logged out, then logged in again, and the login result is
        // ignored.
        JMessageUtil.logout();
        JMessageUtil.login(new BasicCallback() {
            @Override
            public void gotResult(int i, String s) {

            }
        });
    }

    /**
     * On Lollipop and above this opens the app's notification settings, passing the package name
     * and uid as extras. On KitKat it opens the app details page. Below KitKat nothing happens.
     */
    private void requestNotifyPresimess() {
        // 跳转到系统设置页面，让用户打开App通知权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent();
            intent.setAction(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
            startActivity(intent);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            //4.4
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        }

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void setupNavigation() {
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        navigation.setSelectedItemId(R.id.navigation_home);
    }

    private void addToStack(Fragment fragment) {
        if (fragment != null) mFragmentStack.add(fragment);
    }

    /**
     * The tag is the class's simple name, which onCreate uses to find the fragment after
     * recreation. The added fragment is then shown, and that step commits the transaction.
     */
    private void addFragment(Fragment nowShowFragment, FragmentTransaction transaction) {
        transaction.add(R.id.fl_main, nowShowFragment, nowShowFragment.getClass().getSimpleName());
        mFragmentStack.add(nowShowFragment);
        mNowShowFragment = nowShowFragment;
        showFragment(nowShowFragment, transaction);
    }

    /**
     * Fragments are compared with equals against each one in the list. The commit allows state
     * loss, so a switch after onSaveInstanceState does not throw.
     */
    private void showFragment(Fragment nowShowFragment, FragmentTransaction transaction) {
        int length = mFragmentStack.size();
        for (int i = 0; i < length; i++) {
            if (mFragmentStack.get(i).equals(nowShowFragment)) transaction.show(mFragmentStack.get(i));
            else transaction.hide(mFragmentStack.get(i));
        }
        transaction.commitAllowingStateLoss();
        mNowShowFragment = nowShowFragment;
    }

    /**
     * Two back releases within 2000 ms send the task to the background. For example, releases at 0
     * ms and 1500 ms exit. Releases at 0 ms and 2500 ms only record the second time and wait for
     * another release.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - exitTime > 2000) {
                exitTime = System.currentTimeMillis();
                LogUtil.i("onKeyUp exitTime " + exitTime);
                return false;
            }
            moveTaskToBack(false);
            LogUtil.i("onKeyUp moveTaskToBack " + exitTime);
            onBackPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    //处理用户状态更新广播
    @Override
    public void onUserUpdate(Intent intent) {
        super.onUserUpdate(intent);
        EventBean eventBean = intent.getParcelableExtra("eventBean");
        // Events without a type, or broadcasts without an event, are ignored.
        if (eventBean == null || eventBean.type == null) return;
        // The "login" and "BANK_LIST_UP" events are accepted but trigger no action here.
        if (eventBean.type.equals("login")) {
        } else if (eventBean.type.equals("USER_LOGOUT")) {
            // Logout closes this instance, starts a fresh main screen and opens the login screen
            // on top of it.
            finish();
            getNewIntent(this);
            LoginActivity.getNewIntent(this);
        } else if (eventBean.type.equals("JUMP_TO_SHARE")) {
            jumpToShare();
        } else if (eventBean.type.equals("REQUEST_HELP")) {
            // isHelp marks the next permission result as the help request's; the result resets it.
            isHelp = true;
            String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
            // Passing this routes the result to onPermissionsPass or onPermissionsFail.
            requestPermission(permissions, this);
        } else if (eventBean.type.equals("BANK_LIST_UP")) {
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result from MembersInterestsActivity selects the share tab, which still goes
        // through the listener's login check.
        if (requestCode == requestShareCode && resultCode == Activity.RESULT_OK) {
            navigation.setSelectedItemId(R.id.navigation_share);
        }
    }

    public static int requestShareCode = 200;

    public void jumpToShare() {
        Intent intent = new Intent(this, MembersInterestsActivity.class);
        startActivityForResult(intent, requestShareCode);
    }

    @Override
    public void onPermissionsFail() {
        // A denied request still opens the customer-service page when it came from help. A denied
        // version-check request does nothing.
        if (isHelp) {
            isHelp = false;
            WebActivity.gotoWeb(this, LMGJUser.getLMGJUser().help_kf, "客服中心", 0);
        }
    }

    @Override
    public void onPermissionsPass() {
        if (isHelp) {
            isHelp = false;
            WebActivity.gotoWeb(this, LMGJUser.getLMGJUser().help_kf, "客服中心", 0);
        } else {
            // Any pass without isHelp is treated as the version check's request, so mVersionUpBean
            // and mDiff must already be set by UpVersionTask.
            doUpVersion();
        }
    }

    public void doUpVersion() {
        // Type 110, or a gap of more than 1, shows the update fragment on every check. For
        // example, 1.9.3 to 1.9.5 gives 195 - 193 = 2. Type 120 with a gap of 1 shows the simpler
        // dialog at most once a day. Any other type with a gap of 1 shows nothing.
        if (mVersionUpBean.upgrade_type == 110 || mDiff > 1) {
            isShowUp = true;
            UpdateDialogFragment.show(getSupportFragmentManager(), mVersionUpBean);
        } else if (mVersionUpBean.upgrade_type == 120) {
            mSp = getSharedPreferences(LMGJUser.class.getName(), MODE_PRIVATE);
            long startUpTime = mSp.getLong("last_up_time", -1);
            // A value of -1 means the dialog has never been shown, because no time has been stored
            // yet.
            if (startUpTime == -1) {
                isShowUp = true;
                UpdateDialog.show(this, mVersionUpBean.upgrade_describe, mVersionUpBean.upgrade_url, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isShowUp = false;
                    }
                });

            } else if (System.currentTimeMillis() - startUpTime > 1000 * 60 * 60 * 24) {
                UpdateDialog.show(this, mVersionUpBean.upgrade_describe, mVersionUpBean.upgrade_url, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isShowUp = false;
                        dialog.dismiss();
                    }
                });
            } else {
                // Shown within the last day: the time of that showing stays, so it comes back a
                // day after it.
                return;
            }
            // The time is stored whenever the dialog is shown.
            mSp.edit().putLong("last_up_time", System.currentTimeMillis()).apply();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销BroadcastReceiver,
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        // Clearing the static field stops it from holding this destroyed instance.
        if (listener != null) {
            listener = null;
        }
    }

    @Override
    public void onChangeListener(boolean isAvailable) {
        // isAvailable starts false, so the first "connected" report also counts as a change and
        // reruns the version check: the broadcast reaches this screen's own receiver too, whose
        // BaseActivity.onUserUpdate calls reConnectionNetWork.
        if (isAvailable && !this.isAvailable) {//如果连接成功，且这次状态值有变化
            EventBean eventBean = new EventBean();
            eventBean.type = "RE_CONNECTION";
            LMGJUser.sendUserInfoUpdateBroadcastReceiver(MainActivity.this, eventBean);
        }
        // Keeping the latest state means only a change from disconnected to connected sends the
        // broadcast.
        this.isAvailable = isAvailable;
    }

    @Override
    protected void reConnectionNetWork() {
        // A regained connection simply repeats the version check from scratch.
        new UpVersionTask().execute(this);
    }

    /**
     * 获取银行卡列表
     */
    public class BankCardListTask extends BaseAsyncTask {
        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return BankCardModel.bankCardList();
        }

        @Override
        protected void onAPIError(APIResponse errorResponse) {
            super.onAPIError(errorResponse);
        }

        @Override
        protected void onSuccess(APIResponse response) {
            if (response.data != null) {
                ((List) response.data).size();
            }
        }

        @Override
        protected void onError(@Nullable Exception exception) {
            super.onError(exception);
        }
    }

    /**
     * 请求权限
     * 版本更新
     */
    class UpVersionTask extends BaseAsyncTask {
        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return LoginModel.appVersionUpgrades();
        }

        @Override
        protected void onSuccess(APIResponse response) {
            if (response.data != null) {
                mVersionUpBean = (VersionUpBean) response.data;
                // "1.9.3" splits into 1, 9 and 3, which are joined as "193". Both version strings
                // must have at least three dot-separated parts, or indexing throws.
                String[] curVersions = "1.9.3".split("\\.");
                String pre_version_number = curVersions[0] + curVersions[1] + curVersions[2];

                mNew_version_number = mVersionUpBean.new_version_number;
                String[] mNew_version_numbers = mNew_version_number.split("\\.");
                String new_version_number = mNew_version_numbers[0] + mNew_version_numbers[1] + mNew_version_numbers[2];
                int newVersion = Integer.parseInt(new_version_number);
                int preVersion = Integer.parseInt(pre_version_number);
                mDiff = newVersion - preVersion;
                // If the fetched version is the same or older, the method returns before any
                // permission request, so no dialog appears.
                if (mDiff <= 0) return;
                String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                requestPermission(permissions, MainActivity.this);
            }
        }
    }
}
