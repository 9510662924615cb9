/*
 * Shows toasts on the application context, posting to a main-looper handler when called off the
 * main thread, where a toast cannot be made directly.
 */
package com.elnoro.guanjia.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.elnoro.guanjia.base.baseclass.BaseApplication;

/**
 * Toasts on the application context. Safe to call from any thread; an empty message shows nothing.
 */
public class ToastUtil {

    /**
     * Bound to the main looper at class load, whichever thread loads the class first.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void toastShort(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void toastLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(final String msg, final int duration) {
        final BaseApplication app = BaseApplication.getBaseApplication();
        // Before the application exists, nothing is shown.
        if (app == null || ValidateUtil.isEmpty(msg)) {
            return;
        }
        // Already on the main thread, the toast shows at once without a post.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, msg, duration).show();
            return;
        }
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app, msg, duration).show();
            }
        });
    }
}
