/*
 * Title bar that inflates a layout with a back arrow, close icon, title, left and right text and a
 * right image, then exposes a setter for each part. The attribute constructor calls init first, so
 * the child views exist before styled values are applied to them. Code-created bars are configured
 * through the public setters after construction.
 */
package com.elnoro.guanjia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoro.guanjia.R;

public class TitleBar extends RelativeLayout {
    ImageView iv_left;
    RelativeLayout rl_left;
    ImageView iv_close;
    ImageView iv_right;
    TextView tv_title;
    TextView tv_right_text;
    private OnClickListener mRightTextOnClickListenter;
    RelativeLayout rl_root;
    TextView tv_left_text;
    /**
     * Kept from construction so that the styled attributes are read with the same context that
     * built the view.
     */
    Context mContext;

    public TitleBar(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
        // These indices are positions in the TitleBar styleable array, not attribute ids.
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        String title = a.getString(5);
        tv_title.setText(title);
        String rightText = a.getString(0);
        tv_right_text.setText(rightText);
        boolean transParent = a.getBoolean(6, false);
        if (transParent) {
            rl_root.setBackgroundColor(Color.TRANSPARENT);
        }
        // In close mode the back arrow is hidden and the close icon is shown.
        boolean close = a.getBoolean(1, false);
        setClose(close);
        // White-back mode swaps in the white arrow drawable and turns both the title and the right
        // text white.
        boolean whitBack = a.getBoolean(2, false);
        if (whitBack) {
            setWhiteBack();
            tv_right_text.setTextColor(Color.WHITE);
            tv_title.setTextColor(Color.WHITE);
        }
        // The back arrow shows unless the attribute is false, and INVISIBLE then keeps its space
        // in the layout.
        boolean showBack = a.getBoolean(3, true);
        if (showBack) {
            iv_left.setVisibility(View.VISIBLE);
        } else {
            iv_left.setVisibility(View.INVISIBLE);
        }
        a.recycle();
    }

    /**
     * Both constructors call this, and each setter relies on the child views found here.
     */
    public void init() {
        inflate(getContext(), R.layout.layout_titile_bar, this);
        iv_left = findViewById(R.id.iv_left);
        tv_title = findViewById(R.id.tv_title);
        tv_right_text = findViewById(R.id.tv_right_text);
        rl_root = findViewById(R.id.rl_root);
        tv_left_text = findViewById(R.id.tv_left);
        iv_close = findViewById(R.id.iv_close);
        rl_left = findViewById(R.id.rl_left);
        iv_right = findViewById(R.id.iv_right);
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public void setRight(String title) {
        tv_right_text.setText(title);
    }

    public View getRightTextView() {
        return tv_right_text;
    }

    public void setRightTextColor(int color) {
        tv_right_text.setTextColor(color);
    }

    public void setTitleColor(int color) {
        tv_title.setTextColor(color);
    }

    /**
     * color is a colour value, not a resource id.
     */
    public void setBg(int color) {
        rl_root.setBackgroundColor(color);
    }

    public void setWhiteBack() {
        iv_left.setImageResource(R.drawable.ic_left_goto_white);
    }

    public void setLeftText(String leftText) {
        tv_left_text.setText(leftText);
    }

    public void setTransparent() {
        rl_root.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Attaches directly to the right text view, replacing any earlier listener on it.
     */
    public void setRightTextOnClickListenter(OnClickListener onClickListener) {
        tv_right_text.setOnClickListener(onClickListener);
    }

    /**
     * One listener serves both the back area and the close icon, so whichever is visible triggers
     * the same action.
     */
    public void setBack(boolean enableBack, @Nullable OnClickListener listener) {
        rl_left.setOnClickListener(listener);
        iv_close.setOnClickListener(listener);
    }

    /**
     * Passing false leaves visibility untouched; it does not restore the back arrow.
     */
    public void setClose(boolean close) {
        if (close) {
            iv_left.setVisibility(GONE);
            iv_close.setVisibility(VISIBLE);
        }
    }

    /**
     * Also makes the image visible, so no separate visibility call is needed.
     */
    public void setRightImg(@DrawableRes int res) {
        iv_right.setImageResource(res);
        iv_right.setVisibility(VISIBLE);
    }

    public void setRightClick(OnClickListener clickListener) {
        iv_right.setOnClickListener(clickListener);
    }
}
