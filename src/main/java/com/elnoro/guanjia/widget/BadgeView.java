package com.elnoro.guanjia.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

/**
 * Red round badge with an unread count. Callers show and hide it themselves; it only draws the
 * number, with counts above 99 shown as "99+".
 */
public class BadgeView extends AppCompatTextView {

    private static final int MAX_COUNT = 99;

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#F43530"));
        bg.setCornerRadius(dp(9));
        setBackgroundDrawable(bg);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setMinWidth(dp(18));
        setMinHeight(dp(18));
        setPadding(dp(4), 0, dp(4), 0);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Negative counts show as 0.
     */
    public void setCount(int count) {
        if (count < 0) {
            count = 0;
        }
        setText(count > MAX_COUNT ? MAX_COUNT + "+" : String.valueOf(count));
    }
}
