package com.elnoro.guanjia.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Full-size overlay with a spinner, placed last in a screen's layout (id loading_view) so that it
 * covers the content. It starts hidden; while shown it swallows touches so the screen cannot be
 * used during a request. show() and hide() may be called in any order and any number of times.
 */
public class LoadingView extends FrameLayout {

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int box = dp(72);
        FrameLayout panel = new FrameLayout(context);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#99000000"));
        bg.setCornerRadius(dp(8));
        panel.setBackgroundDrawable(bg);
        addView(panel, new LayoutParams(box, box, Gravity.CENTER));

        ProgressBar progressBar = new ProgressBar(context);
        panel.addView(progressBar, new LayoutParams(dp(40), dp(40), Gravity.CENTER));

        setClickable(true);
        setVisibility(GONE);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * The overlay has no reload control, so the listener is not kept: BaseUi passes its own, which
     * nothing sets.
     */
    public void setReloadListener(OnReloadListener reloadListener) {
    }

    public interface OnReloadListener {
        void onReload();
    }
}
