/*
 * A confirm/cancel dialog whose four texts travel in the fragment arguments and whose outcome goes
 * to a settable callback. newInstance() packs the texts, onViewCreated() reads them back into the
 * views, and onClick() and onCancel() turn taps into exactly one callback each. The two buttons
 * use dismiss() and their own callbacks, while the background tap and Back go through the dialog's
 * cancel path and so end in onCancel(). The callback lives only in a field, so it must be set
 * after newInstance() and is gone if the system rebuilds the fragment.
 */
package com.elnoro.guanjia.widget.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoro.guanjia.R;

/**
 * Confirm / cancel question (shown through DialogUtil.showConfirmDialog). An empty content hides
 * the second line.
 * <p>
 * The confirm button calls onConfirm, the cancel button onCancelClick; Back or a tap outside the
 * card calls onCancel. The dialog closes in every case.
 */
public class ConfirmDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Bundle keys for the four texts; onViewCreated reads them back under the same names.
     */
    private static final String KEY_TITLE = "KEY_TITLE";
    private static final String KEY_CONTENT = "KEY_CONTENT";
    private static final String KEY_CANCEL_TEXT = "KEY_CANCEL_TEXT";
    private static final String KEY_CONFIRM_TEXT = "KEY_CONFIRM_TEXT";

    /**
     * Not saved in the arguments: a rebuilt dialog has null here and every callback is then
     * skipped, though the dialog still closes.
     */
    private OnDialogCallback mOnDialogCallback;

    /**
     * The texts go into the arguments rather than fields so they survive the fragment being
     * recreated; null texts are stored as null and later shown as empty.
     */
    public static ConfirmDialog newInstance(String title, String content, String cancelText, String confirmText) {
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_CONTENT, content);
        args.putString(KEY_CANCEL_TEXT, cancelText);
        args.putString(KEY_CONFIRM_TEXT, confirmText);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnDialogCallback(OnDialogCallback onDialogCallback) {
        mOnDialogCallback = onDialogCallback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogFragmentTheme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_confirm, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() is read without a check, so the dialog must be made through
        // newInstance(); a plain constructor leaves it null and the getString calls below would
        // fail.
        Bundle args = getArguments();
        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_content = view.findViewById(R.id.tv_content);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);

        tv_title.setText(args.getString(KEY_TITLE));
        String content = args.getString(KEY_CONTENT);
        // TextUtils.isEmpty covers both null and "", so either hides the content line entirely
        // instead of showing a blank row.
        if (TextUtils.isEmpty(content)) {
            tv_content.setVisibility(View.GONE);
        } else {
            tv_content.setText(content);
        }
        tv_cancel.setText(args.getString(KEY_CANCEL_TEXT));
        tv_confirm.setText(args.getString(KEY_CONFIRM_TEXT));

        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        // The full-screen background view takes taps outside the card; see the dialog_background
        // case below.
        view.findViewById(R.id.dialog_background).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                // dismiss() does not run the dialog's cancel listener, so onCancel below is not
                // called and the caller gets only onConfirm for this tap.
                dismiss();
                if (mOnDialogCallback != null) {
                    mOnDialogCallback.onConfirm();
                }
                break;
            case R.id.tv_cancel:
                // As with confirm, dismiss() skips onCancel, keeping onCancelClick apart from a
                // Back press.
                dismiss();
                if (mOnDialogCallback != null) {
                    mOnDialogCallback.onCancelClick();
                }
                break;
            case R.id.dialog_background:
                // Same as Back: cancelling the dialog reaches onCancel below.
                if (getDialog() != null) {
                    getDialog().cancel();
                }
                break;
        }
    }

    /**
     * Reached through the dialog's cancel listener, both for Back and for the background tap in
     * onClick; super closes the fragment, then the callback is told.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mOnDialogCallback != null) {
            mOnDialogCallback.onCancel();
        }
    }

    public interface OnDialogCallback {
        /** The confirm button was tapped. */
        void onConfirm();

        /** The dialog was closed with Back or a tap outside it. */
        void onCancel();

        /** The cancel button was tapped. */
        void onCancelClick();
    }
}
