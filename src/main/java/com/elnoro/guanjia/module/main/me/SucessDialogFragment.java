/*
 * Shows a dialog built from the sucess_dialog layout that animates its own views rather than the
 * window. show() dismisses any instance already shown under the class's simple name before showing
 * a new one under that same tag, so a repeat call replaces the earlier dialog. Opening fades the
 * background to half opacity and the content to full over 400 ms. Closing fades the background out
 * over 300 ms and the content over 400 ms, and hangs the callback and dismissal off the longer
 * content fade.
 */
package com.elnoro.guanjia.module.main.me;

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
import android.widget.Button;
import android.widget.ImageView;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.util.LogUtil;

/**
 * This dialog has confirm and close buttons. Both fade it out, then run the callback and dismiss.
 * The callback is passed through the constructor rather than arguments, so lint's ValidFragment
 * check is suppressed; a dialog the framework re-creates has none.
 */
@SuppressLint("ValidFragment")
public class SucessDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Read only in the fade-out end listener, which skips it when null.
     */
    private OnClickInteface mOnClickInteface;
    private View dialog_background;
    private View dialog_widget_layout;
    private ImageView iv_close;
    private Button btn_confirm;

    /** Used when the framework re-creates the dialog; it then closes without a callback. */
    public SucessDialogFragment() {
    }

    @SuppressLint("ValidFragment")
    public SucessDialogFragment(OnClickInteface onClickInteface) {
        this.mOnClickInteface = onClickInteface;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom theme is set in onCreate, before the dialog is built, so it applies to the
        // dialog window.
        setStyle(STYLE_NORMAL, R.style.DialogFragmentTheme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.sucess_dialog, container, false);

        initView(rootView);

        LogUtil.d("bank dialog onCreateView");

        return rootView;
    }

    private void initView(View rootView) {
        btn_confirm = rootView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
        iv_close = rootView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The two faded views are looked up here, once the view exists, and the fade-in starts
        // straight after.
        dialog_background = view.findViewById(R.id.dialog_background);
        dialog_widget_layout = view.findViewById(R.id.dialog_widget_layout);

        windowInAnimate();

        LogUtil.d("bank dialog onViewCreated");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.d("bank dialog onActivityCreated");
        initData();
    }

    private void initData() {

    }

    private void windowInAnimate() {
        // Each view animates from whatever alpha the layout gives it to the target shown.
        dialog_background.animate().alpha(0.5f).setInterpolator(new FastOutSlowInInterpolator()).setDuration(400L).start();
        dialog_widget_layout.animate().alpha(1f)
                .setInterpolator(new FastOutSlowInInterpolator())
                .setDuration(400L).start();

    }

    private void windowOutAnimate() {
        dialog_background.animate().alpha(0).setInterpolator(new FastOutSlowInInterpolator()).setDuration(300L).start();
        // The end listener sits on the 400 ms content fade, which outlasts the 300 ms background
        // fade. The callback therefore runs after both fades, and before dismiss.
        dialog_widget_layout.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (mOnClickInteface != null) {
                    mOnClickInteface.onClick();
                }
                dismiss();
            }
        }).setInterpolator(new FastOutSlowInInterpolator())
                .setDuration(400L).start();
    }

    public interface OnClickInteface {

        void onClick();
    }

    public static void show(FragmentManager fm, OnClickInteface onClickInteface) {
        FragmentTransaction ft = fm.beginTransaction();
        // The lookup uses the class's simple name, the same tag the new dialog is shown with
        // below.
        Fragment prev = fm.findFragmentByTag(SucessDialogFragment.class.getSimpleName());
        if (prev != null) {
            ((DialogFragment) prev).dismiss();
        }
        ft.addToBackStack(null);
        SucessDialogFragment sucessDialogFragment = new SucessDialogFragment(onClickInteface);
        sucessDialogFragment.show(fm, SucessDialogFragment.class.getSimpleName());
    }

    @Override
    public void onClick(View v) {
        // Both buttons close the dialog the same way, and the callback is not told which one was
        // pressed.
        switch (v.getId()) {
            case R.id.btn_confirm:
                windowOutAnimate();
                break;
            case R.id.iv_close:
                windowOutAnimate();
                break;
        }
    }
}
