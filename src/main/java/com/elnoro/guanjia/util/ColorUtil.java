/*
 * Turns a colour resource id into an ARGB int with ContextCompat, so callers that have no Context
 * of their own can use it.
 */
package com.elnoro.guanjia.util;

import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;

import com.elnoro.guanjia.base.baseclass.BaseApplication;

/**
 * Colour resources resolved on the application context.
 */
public class ColorUtil {

    @ColorInt
    public static int getColorFromRes(@ColorRes int colorRes) {
        return ContextCompat.getColor(BaseApplication.getBaseApplication(), colorRes);
    }
}
