/*
 * Setting row that inflates a layout holding a left icon and text, right text, a badge and a
 * divider. The attribute constructor reads styled values into fields before calling init, which
 * inflates, looks up the child views and applies those fields. showBadge then toggles the badge at
 * runtime.
 */
package com.elnoro.guanjia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.guanjia.R;

public class SettingItemView extends ConstraintLayout {
    BadgeView iv_badge;
    ImageView iv_icon;
    TextView tv_left;
    TextView tv_right;
    View v_div;
    int res_left_id;
    String left_text;
    boolean showDiv;
    String right_text;

    /**
     * Without attributes the fields keep their Java defaults: the icon resource is 0, both texts
     * are null and showDiv is false, so the divider ends up hidden.
     */
    public SettingItemView(Context context) {
        super(context);
        init();
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView);
        res_left_id = a.getResourceId(0, 0);
        left_text = a.getString(1);
        right_text = a.getString(2);
        // When inflated from XML, the divider shows unless the attribute sets it to false.
        showDiv = a.getBoolean(3, true);
        a.recycle();
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.layout_setting_item, this);
        iv_badge = findViewById(R.id.iv_badge);
        iv_icon = findViewById(R.id.iv_icon_left);
        tv_left = findViewById(R.id.tv_left);
        tv_right = findViewById(R.id.tv_right);
        v_div = findViewById(R.id.v_div);
        iv_icon.setImageResource(res_left_id);
        tv_left.setText(left_text);
        tv_right.setText(right_text);
        if (showDiv) {
            v_div.setVisibility(VISIBLE);
        } else {
            // INVISIBLE keeps the divider's space, so the row height stays the same either way.
            v_div.setVisibility(INVISIBLE);
        }
    }

    /**
     * A count of 3 shows the badge with 3; a count of 0 or below removes it from layout with GONE.
     */
    public void showBadge(int count) {
        if (count > 0) {
            iv_badge.setCount(count);
            iv_badge.setVisibility(View.VISIBLE);
        } else {
            iv_badge.setVisibility(View.GONE);
        }
    }
}
