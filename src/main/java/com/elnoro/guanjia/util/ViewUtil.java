package com.elnoro.guanjia.util;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elnoro.guanjia.R;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

/**
 * View helpers: unit conversion and shared list / tab styling.
 */
public class ViewUtil {

    public static int dpToPx(float dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * The app-wide load-more footer texts and colours.
     */
    public static void setFootStayle(LRecyclerView recyclerView) {
        recyclerView.setFooterViewHint("拼命加载中", "已经全部为你呈现了", "网络不给力啊，点击再试一次吧");
        recyclerView.setFooterViewColor(R.color.color_ff999999, R.color.color_ff999999, R.color.color_f5f5f5);
    }

    /**
     * Gives every tab the same width and the given side margins, so the indicator under a tab is
     * as wide as the tab minus the margins.
     */
    public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // TabLayout is a HorizontalScrollView whose one child is the strip of tab views.
        LinearLayout tabStrip = (LinearLayout) tabs.getChildAt(0);
        int left = dpToPx(leftDip, tabs.getContext());
        int right = dpToPx(rightDip, tabs.getContext());
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View child = tabStrip.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * Enables or disables the view; a disabled view takes no clicks.
     */
    public static void setViewEnable(View view, boolean enable) {
        view.setEnabled(enable);
        view.setClickable(enable);
    }
}
