/*
 * Shows a confirmation dialog with a name, an ID card number and a mobile number, and reports the
 * confirm tap through OnConfirmClickListener. show() dismisses any earlier instance and builds the
 * fragment with the listener in its constructor. It puts the three strings into the arguments
 * under the KEY_ constants. onCreate reads them back, onViewCreated binds the views and fades them
 * in, and onActivityCreated writes the strings into the labels. The listener lives only in a
 * field, not in the arguments, so an instance re-created by the framework has none and onCreate
 * closes it.
 */
package com.elnoro.guanjia.widget.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoro.guanjia.R;

@SuppressLint("ValidFragment")
public class HandleInfoDialogFragment extends DialogFragment implements View.OnClickListener {
    TextView tv_name;
    TextView tv_id_card;
    TextView tv_mobile;
    TextView tv_cancel;
    TextView tv_confirm;

    private View dialog_background, dialog_widget_layout;
    /**
     * Set only by the one-argument constructor and null for instances the framework creates.
     */
    OnConfirmClickListener mOnConfirmClickListener;
    private String name;
    private String idCardNum;
    private String mobile;
    /**
     * Argument keys shared by show(), which writes them, and onCreate, which reads them.
     */
    public static final String KEY_NAME = "KEY_NAME";
    public static final String KEY_ID_CARD_NUM = "KEY_ID_CARD_NUM";
    public static final String KEY_MOBILE = "KEY_MOBILE";

    /**
     * For the framework, which re-creates a shown dialog (rotation, process restore) without its
     * listener; onCreate then closes it.
     */
    public HandleInfoDialogFragment() {
    }

    @SuppressLint("ValidFragment")
    public HandleInfoDialogFragment(OnConfirmClickListener onConfirmClickListener) {
        this.mOnConfirmClickListener = onConfirmClickListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogFragmentTheme);
        Bundle arguments = getArguments();
        // getArguments() is null unless the fragment came from show(), which always sets all three
        // keys; a null string passed to show() is read back here as null.
        name = arguments.getString(KEY_NAME);
        idCardNum = arguments.getString(KEY_ID_CARD_NUM);
        mobile = arguments.getString(KEY_MOBILE);
        if (mOnConfirmClickListener == null) {
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.handle_info_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dialog_background = view.findViewById(R.id.dialog_background);
        // Registered on the backdrop, but onClick has no case for its id, so an outside tap leaves
        // the dialog open.
        dialog_background.setOnClickListener(this);
        dialog_widget_layout = view.findViewById(R.id.dialog_widget_layout);

        tv_name = view.findViewById(R.id.tv_name);
        tv_id_card = view.findViewById(R.id.tv_id_card);
        tv_mobile = view.findViewById(R.id.tv_mobile);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_confirm = view.findViewById(R.id.tv_confirm);
        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);

        windowInAnimate();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    private void initData() {
        tv_name.setText(name);
        tv_id_card.setText(idCardNum);
        tv_mobile.setText(mobile);
    }

    private void windowInAnimate() {
        dialog_background.animate().alpha(0.5f).setInterpolator(new FastOutSlowInInterpolator()).setDuration(400).start();
        dialog_widget_layout.animate().alpha(1f).setInterpolator(new FastOutSlowInInterpolator()).setDuration(400).start();
    }

    private void windowOutAnimate() {
        dialog_background.animate().alpha(0f).setInterpolator(new FastOutSlowInInterpolator()).setDuration(300).start();
        // dismiss() waits for the 400 ms panel fade, which ends after the 300 ms backdrop fade.
        dialog_widget_layout.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                dismiss();
            }
        }).setInterpolator(new FastOutSlowInInterpolator()).setDuration(400).start();
    }

    /**
     * Parameter order is mobile, idCardNum, name, the reverse of how the labels are declared; each
     * value goes under its own key, so swapping two arguments swaps what the labels show.
     */
    public static void show(FragmentManager fragmentManager, OnConfirmClickListener onConfirmClickListener, String mobile, String idCardNum, String name) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The class's simple name serves as the tag, so a second call dismisses the dialog already
        // on screen before showing the new one.
        Fragment prev = fragmentManager.findFragmentByTag(HandleInfoDialogFragment.class.getSimpleName());
        if (prev != null) {
            ((DialogFragment) prev).dismiss();
        }
        ft.addToBackStack(null);
        HandleInfoDialogFragment dialogFragment = new HandleInfoDialogFragment(onConfirmClickListener);
        Bundle bundle = new Bundle();
        bundle.putString(KEY_NAME, name);
        bundle.putString(KEY_MOBILE, mobile);
        bundle.putString(KEY_ID_CARD_NUM, idCardNum);
        dialogFragment.setArguments(bundle);
        dialogFragment.show(fragmentManager, HandleInfoDialogFragment.class.getSimpleName());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                windowOutAnimate();
                break;
            case R.id.tv_confirm:
                // The listener runs before the fade-out starts, so onConfirm executes while the
                // dialog is still visible; the null check lets confirm still close an instance
                // without a listener.
                if (mOnConfirmClickListener != null) {
                    mOnConfirmClickListener.onConfirm();
                }
                windowOutAnimate();
                break;
        }
    }

    /**
     * Callback for the confirm button only; cancel does not call it.
     */
    public interface OnConfirmClickListener {
        public void onConfirm();
    }
}
