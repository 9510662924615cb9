package com.elnoro.guanjia.util;

import android.os.CountDownTimer;
import android.support.annotation.DrawableRes;
import android.widget.TextView;

/**
 * Verification-code countdown on a TextView: while it runs the view is disabled and shows the
 * seconds left; at the end (or on cancle) the original text comes back and the view is enabled
 * again. The same instance can be started again after it finished.
 */
public class TextViewTimerUtils {

    private final TextView mTextView;
    private final long mMillisInFuture;
    private final long mInterval;
    private CountDownTimer mTimer;
    private CharSequence mOriginalText;

    public TextViewTimerUtils(TextView textView, long millisInFuture, long interval) {
        mTextView = textView;
        mMillisInFuture = millisInFuture;
        mInterval = interval;
    }

    /**
     * Sets the view's background (the countdown does not change it).
     */
    public void setRes_bg(@DrawableRes int resBg) {
        mTextView.setBackgroundResource(resBg);
    }

    /**
     * Starts (or restarts) the countdown from the full time.
     */
    public void start() {
        if (mTimer != null) {
            mTimer.cancel();
        } else {
            mOriginalText = mTextView.getText();
        }
        mTimer = new CountDownTimer(mMillisInFuture, mInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTextView.setText(String.format("%ds后重新获取", (millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                restore();
            }
        };
        mTextView.setEnabled(false);
        mTimer.start();
    }

    /**
     * Stops the countdown and gives the view its text back.
     */
    public void cancle() {
        if (mTimer != null) {
            mTimer.cancel();
            restore();
        }
    }

    private void restore() {
        mTimer = null;
        mTextView.setText(mOriginalText);
        mTextView.setEnabled(true);
    }
}
