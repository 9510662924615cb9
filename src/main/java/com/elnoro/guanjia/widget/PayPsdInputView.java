package com.elnoro.guanjia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * Pay-password field: {@link #PASSWORD_LENGTH} digits drawn as a row of boxes, with a dot in each
 * box that is filled instead of the digits themselves. When the last digit is typed the listener's
 * inputFinished gets the whole password. onEqual and onDifference are not called: the one screen
 * (PayPassWordDialogFragment) asks for the password once and leaves them empty.
 */
public class PayPsdInputView extends AppCompatEditText {

    public static final int PASSWORD_LENGTH = 6;

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private onPasswordListener mListener;
    /** False while the TextView constructor is still running (it already reports text changes). */
    private boolean mReady;

    public PayPsdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The text colour from XML becomes the dot colour; the digits themselves are never shown.
        mDotPaint.setColor(getCurrentTextColor());
        mDotPaint.setStyle(Paint.Style.FILL);
        mBorderPaint.setColor(Color.parseColor("#CCCCCC"));
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(dp(1));

        setTextColor(Color.TRANSPARENT);
        setCursorVisible(false);
        setLongClickable(false);
        setBackgroundDrawable(null);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        mReady = true;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Sets who hears about complete entries.
     */
    public void setComparePassword(onPasswordListener listener) {
        mListener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (!mReady || text == null || text.length() != PASSWORD_LENGTH || lengthAfter == 0) {
            return;
        }
        if (mListener != null) {
            mListener.inputFinished(text.toString());
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Keep the caret at the end so digits are always added and removed at the end.
        CharSequence text = mReady ? getText() : null;
        if (text != null && (selStart != text.length() || selEnd != text.length())) {
            setSelection(text.length());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = mBorderPaint.getStrokeWidth();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        // Drawn on top of the (transparent) text, which scrolls with it, so undo the scroll.
        float left = getPaddingLeft() + getScrollX();
        float top = getPaddingTop() + getScrollY();
        float cell = width / PASSWORD_LENGTH;

        mRect.set(left + stroke / 2, top + stroke / 2, left + width - stroke / 2, top + height - stroke / 2);
        canvas.drawRect(mRect, mBorderPaint);
        for (int i = 1; i < PASSWORD_LENGTH; i++) {
            float x = left + cell * i;
            canvas.drawLine(x, top, x, top + height, mBorderPaint);
        }

        int filled = getText() == null ? 0 : getText().length();
        float radius = Math.min(cell, height) / 8;
        for (int i = 0; i < filled && i < PASSWORD_LENGTH; i++) {
            canvas.drawCircle(left + cell * i + cell / 2, top + height / 2, radius, mDotPaint);
        }
    }

    /**
     * Events of a complete entry. The lower-case name is what the callers use.
     */
    public interface onPasswordListener {
        void onDifference(String oldPsd, String newPsd);

        void onEqual(String psd);

        /** All digits have been typed. */
        void inputFinished(String inputPsd);
    }
}
