// Stand-in for the unserved library Android-PickerView (com.bigkoo.pickerview): builds a linked
// option picker dialog (up to three levels).
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {

    private final Context mContext;
    private final OnOptionsSelectListener mListener;
    private String mTitle = "";
    private String mSubmit = "确定";
    private String mCancel = "取消";
    private int mTextSize = 18;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        mContext = context;
        mListener = listener;
    }

    public OptionsPickerBuilder setTitleText(String title) {
        mTitle = title;
        return this;
    }

    public OptionsPickerBuilder setSubmitText(String submit) {
        mSubmit = submit;
        return this;
    }

    public OptionsPickerBuilder setCancelText(String cancel) {
        mCancel = cancel;
        return this;
    }

    /** Text size in sp of the item labels. */
    public OptionsPickerBuilder setContentTextSize(int size) {
        mTextSize = size;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(mContext, mListener, mTitle, mSubmit, mCancel, mTextSize);
    }
}
