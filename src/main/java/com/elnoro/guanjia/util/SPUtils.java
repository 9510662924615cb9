package com.elnoro.guanjia.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnoro.guanjia.base.baseclass.BaseApplication;

/**
 * A named SharedPreferences file (e.g. one per user id) on the application context.
 */
public class SPUtils {

    private final SharedPreferences mSp;

    private SPUtils(String spName) {
        mSp = BaseApplication.getBaseApplication().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance(String spName) {
        return new SPUtils(spName);
    }

    public void put(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        mSp.edit().putInt(key, value).apply();
    }

    /**
     * "" when the key is absent.
     */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return mSp.getString(key, defValue);
    }

    /**
     * -1 when the key is absent.
     */
    public int getInt(String key) {
        return getInt(key, -1);
    }

    public int getInt(String key, int defValue) {
        return mSp.getInt(key, defValue);
    }
}
