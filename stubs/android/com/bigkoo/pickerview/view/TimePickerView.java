// Stand-in for the unserved library Android-PickerView (com.bigkoo.pickerview): a year/month/day
// dialog made of NumberPickers that reports the chosen day.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Days outside the range given to the builder cannot be chosen (default range 1900..2100).
 * show() opens the dialog preset to setDate (or today); confirm calls onTimeSelect with the chosen
 * day at 00:00.
 */
public class TimePickerView {

    private final Context mContext;
    private final OnTimeSelectListener mListener;
    private final Calendar mStart;
    private final Calendar mEnd;
    private Calendar mDate = Calendar.getInstance();

    private NumberPicker mYear;
    private NumberPicker mMonth;
    private NumberPicker mDay;
    private AlertDialog mDialog;

    public TimePickerView(Context context, OnTimeSelectListener listener, Calendar start, Calendar end) {
        mContext = context;
        mListener = listener;
        mStart = start != null ? start : dayOf(1900, 0, 1);
        mEnd = end != null ? end : dayOf(2100, 11, 31);
    }

    private static Calendar dayOf(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day);
        return c;
    }

    /** The day shown when the dialog opens. */
    public void setDate(Calendar date) {
        if (date != null) mDate = (Calendar) date.clone();
    }

    public void show() {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        mYear = addPicker(layout, "年");
        mMonth = addPicker(layout, "月");
        mDay = addPicker(layout, "日");

        // Start from the requested day, kept inside the range.
        Calendar initial = mDate;
        if (initial.before(mStart)) initial = mStart;
        if (initial.after(mEnd)) initial = mEnd;
        mYear.setMinValue(mStart.get(Calendar.YEAR));
        mYear.setMaxValue(mEnd.get(Calendar.YEAR));
        mYear.setValue(initial.get(Calendar.YEAR));
        updateBounds();
        mMonth.setValue(initial.get(Calendar.MONTH) + 1);
        updateBounds();
        mDay.setValue(initial.get(Calendar.DAY_OF_MONTH));

        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateBounds();
            }
        };
        mYear.setOnValueChangedListener(onChange);
        mMonth.setOnValueChangedListener(onChange);

        mDialog = new AlertDialog.Builder(mContext)
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener == null) return;
                        Calendar chosen = dayOf(mYear.getValue(), mMonth.getValue() - 1, mDay.getValue());
                        mListener.onTimeSelect(chosen.getTime(), mDialog.getButton(DialogInterface.BUTTON_POSITIVE));
                    }
                })
                .create();
        mDialog.show();
    }

    /** Narrows the month and day pickers to the range and the length of the month. */
    private void updateBounds() {
        int year = mYear.getValue();
        boolean startYear = year == mStart.get(Calendar.YEAR);
        boolean endYear = year == mEnd.get(Calendar.YEAR);
        mMonth.setMinValue(startYear ? mStart.get(Calendar.MONTH) + 1 : 1);
        mMonth.setMaxValue(endYear ? mEnd.get(Calendar.MONTH) + 1 : 12);

        int month = mMonth.getValue();
        Calendar first = dayOf(year, month - 1, 1);
        int minDay = startYear && month == mStart.get(Calendar.MONTH) + 1 ? mStart.get(Calendar.DAY_OF_MONTH) : 1;
        int maxDay = endYear && month == mEnd.get(Calendar.MONTH) + 1 ? mEnd.get(Calendar.DAY_OF_MONTH)
                : first.getActualMaximum(Calendar.DAY_OF_MONTH);
        mDay.setMinValue(minDay);
        mDay.setMaxValue(maxDay);
    }

    private NumberPicker addPicker(LinearLayout parent, String unit) {
        NumberPicker picker = new NumberPicker(mContext);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        parent.addView(picker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView label = new TextView(mContext);
        label.setText(unit);
        label.setPadding(8, 0, 16, 0);
        parent.addView(label);
        return picker;
    }
}
