/*
 * Registers a global-layout listener on the content view when the observer is built, so each
 * layout pass runs checkKeyboard. checkKeyboard reports to the listener only when the shown/hidden
 * state flips. The listener can be set later, and flips before that are recorded but not reported.
 */
package com.elnoro.guanjia.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes, judged from the visible height of the activity's
 * content: more than a quarter hidden counts as a shown keyboard.
 */
public class KeyboardStateObserver {

    public interface OnKeyboardVisibilityListener {
        void onKeyboardShow();

        void onKeyboardHide();
    }

    private final View mContentView;
    private OnKeyboardVisibilityListener mListener;
    private boolean mKeyboardShown;

    public static KeyboardStateObserver getKeyboardStateObserver(Activity activity) {
        return new KeyboardStateObserver(activity);
    }

    private KeyboardStateObserver(Activity activity) {
        // Without a content view no listener is registered and nothing is ever reported.
        mContentView = activity.findViewById(android.R.id.content);
        if (mContentView != null) {
            mContentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    checkKeyboard();
                }
            });
        }
    }

    public void setKeyboardVisibilityListener(OnKeyboardVisibilityListener listener) {
        mListener = listener;
    }

    private void checkKeyboard() {
        View root = mContentView.getRootView();
        int rootHeight = root.getHeight();
        // Before the first layout the root has no height to compare against.
        if (rootHeight == 0) {
            return;
        }
        Rect visible = new Rect();
        mContentView.getWindowVisibleDisplayFrame(visible);
        // Example: root 1920, visible bottom 1100 hides 820 > 480, so shown; bottom 1800 hides
        // 120, so hidden.
        boolean shown = rootHeight - visible.bottom > rootHeight / 4;
        // Repeated layout passes in the same state stay silent; the first state starts as hidden.
        if (shown == mKeyboardShown) {
            return;
        }
        mKeyboardShown = shown;
        if (mListener != null) {
            if (shown) {
                mListener.onKeyboardShow();
            } else {
                mListener.onKeyboardHide();
            }
        }
    }
}
