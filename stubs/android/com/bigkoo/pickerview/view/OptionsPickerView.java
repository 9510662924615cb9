// Stand-in for the unserved library Android-PickerView (com.bigkoo.pickerview): a dialog with up to
// three linked NumberPickers (e.g. province -> city -> area) that reports the chosen indices.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * setPicker(level1, level2, level3): level2.get(i) lists the children of level1 item i, and
 * level3.get(i).get(j) the children of level2 item j of i. A level with no items is hidden and
 * reported as index 0. show() opens the dialog; its confirm button calls onOptionsSelect.
 */
public class OptionsPickerView<T> {

    private final Context mContext;
    private final OnOptionsSelectListener mListener;
    private final String mTitle;
    private final String mSubmit;
    private final String mCancel;
    private final int mTextSize;

    private List<T> mOptions1;
    private List<List<T>> mOptions2;
    private List<List<List<T>>> mOptions3;

    private NumberPicker mPicker1;
    private NumberPicker mPicker2;
    private NumberPicker mPicker3;
    private AlertDialog mDialog;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String title,
                             String submit, String cancel, int textSize) {
        mContext = context;
        mListener = listener;
        mTitle = title;
        mSubmit = submit;
        mCancel = cancel;
        mTextSize = textSize;
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        mOptions1 = options1;
        mOptions2 = options2;
        mOptions3 = options3;
    }

    public void show() {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        mPicker1 = addPicker(layout);
        mPicker2 = addPicker(layout);
        mPicker3 = addPicker(layout);

        fill(mPicker1, mOptions1);
        onLevel1Changed();
        mPicker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                onLevel1Changed();
            }
        });
        mPicker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                onLevel2Changed();
            }
        });

        mDialog = new AlertDialog.Builder(mContext)
                .setTitle(mTitle)
                .setView(layout)
                .setNegativeButton(mCancel, null)
                .setPositiveButton(mSubmit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener == null) return;
                        View button = mDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        mListener.onOptionsSelect(valueOf(mPicker1), valueOf(mPicker2), valueOf(mPicker3), button);
                    }
                })
                .create();
        mDialog.show();
    }

    private void onLevel1Changed() {
        int i = valueOf(mPicker1);
        fill(mPicker2, itemAt(mOptions2, i));
        onLevel2Changed();
    }

    private void onLevel2Changed() {
        List<List<T>> cities = itemAt(mOptions3, valueOf(mPicker1));
        fill(mPicker3, itemAt(cities, valueOf(mPicker2)));
    }

    private static <E> E itemAt(List<E> list, int index) {
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    private static int valueOf(NumberPicker picker) {
        return picker.getVisibility() == View.VISIBLE ? picker.getValue() : 0;
    }

    private NumberPicker addPicker(LinearLayout parent) {
        NumberPicker picker = new NumberPicker(mContext);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        if (Build.VERSION.SDK_INT >= 29) {
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mTextSize,
                    mContext.getResources().getDisplayMetrics()));
        }
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /** Shows items (labels from IPickerViewData or toString) with the first one selected. */
    private static void fill(NumberPicker picker, List<?> items) {
        int count = items == null ? 0 : items.size();
        String[] labels = new String[Math.max(1, count)];
        labels[0] = "";
        for (int i = 0; i < count; i++) {
            Object item = items.get(i);
            labels[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText()
                    : String.valueOf(item);
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setValue(0);
        picker.setMaxValue(labels.length - 1);
        picker.setDisplayedValues(labels);
        picker.setWrapSelectorWheel(false);
        picker.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
    }
}
