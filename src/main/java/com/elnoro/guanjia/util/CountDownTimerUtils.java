package com.elnoro.guanjia.util;

import android.os.Handler;
import android.os.Looper;

/**
 * A one-shot delay on the main thread. Each getCountDownTimer() is a new, independent timer;
 * cancel() then start() restarts the full period (used as a debounce).
 */
public class CountDownTimerUtils {

    public interface FinishDelegate {
        void onFinish();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mMillisInFuture;
    private FinishDelegate mFinishDelegate;

    private final Runnable mFinishRunnable = new Runnable() {
        @Override
        public void run() {
            if (mFinishDelegate != null) {
                mFinishDelegate.onFinish();
            }
        }
    };

    public static CountDownTimerUtils getCountDownTimer() {
        return new CountDownTimerUtils();
    }

    public CountDownTimerUtils setMillisInFuture(long millisInFuture) {
        mMillisInFuture = millisInFuture;
        return this;
    }

    public CountDownTimerUtils setFinishDelegate(FinishDelegate finishDelegate) {
        mFinishDelegate = finishDelegate;
        return this;
    }

    /**
     * Calls the delegate once the time has passed; a pending run is replaced.
     */
    public void start() {
        mHandler.removeCallbacks(mFinishRunnable);
        mHandler.postDelayed(mFinishRunnable, Math.max(0, mMillisInFuture));
    }

    public void cancel() {
        mHandler.removeCallbacks(mFinishRunnable);
    }
}
