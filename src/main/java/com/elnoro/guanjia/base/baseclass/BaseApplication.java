package com.elnoro.guanjia.base.baseclass;

import android.app.Application;

import com.elnoro.guanjia.base.network.APIHttpClient;
import com.elnoro.guanjia.module.main.home.model.entity.TimeBean;
import com.elnoro.guanjia.util.LMGJUser;
import com.elnoro.guanjia.util.PhoneInfoUtil;

/**
 * The application object. It must be the first thing that starts: utilities without a Context
 * parameter (ToastUtil, ColorUtil, SPUtils...) reach resources through getBaseApplication().
 */
public class BaseApplication extends Application {

    private static BaseApplication sInstance;

    /**
     * The bottom tab selected last, kept across MainActivity restarts (0 = home).
     */
    public static int homePos;

    /**
     * Set once the home popups have been requested in this process.
     */
    public boolean isFirst;

    /**
     * The last server time fetched; null until the first fetch.
     */
    private TimeBean mTimeBean;

    public static BaseApplication getBaseApplication() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // First, because LMGJUser.appInitialization may start PushService through this instance.
        sInstance = this;
        PhoneInfoUtil.init();
        APIHttpClient.appInitialization(this);
        LMGJUser.appInitialization(this);
        // The start-up settings (agreements, rates, tab switches) and the home banners are fetched
        // in the background; a failed request keeps the stored ones.
        LMGJUser.saveWordPress();
        LMGJUser.saveBannerInfo();
    }

    public TimeBean getTimeBean() {
        return mTimeBean;
    }

    public void setTimeBean(TimeBean timeBean) {
        mTimeBean = timeBean;
    }
}
