/*
 * Shows a password entry dialog that fades in, raises the soft keyboard after a short delay, and
 * fades out once the PayPsdInputView reports a finished password. The finished string goes to the
 * listener passed through show, and only then does the fade-out start. The fade-out hides the
 * keyboard first and calls dismiss when the content fade ends. The close icon and the forget and
 * modify links call dismiss directly, without the fade. The Timer started for the keyboard is kept
 * in a field, so onDismiss can cancel a task that has not yet run and hide the keyboard when the
 * dialog is dismissed.
 */
package com.elnoro.guanjia.module.main.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.module.login.ForgetPassWordActivity;
import com.elnoro.guanjia.util.KeyboardUtils;
import com.elnoro.guanjia.util.LogUtil;
import com.elnoro.guanjia.widget.LoadingView;
import com.elnoro.guanjia.widget.PayPsdInputView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Dialog for entering a payment password. The listener and the int flag come in through the
 * constructor, not the arguments Bundle, which is why the ValidFragment lint check is suppressed.
 * The framework re-creates the dialog with the no-argument constructor, without a listener; that
 * instance closes at once.
 */
@SuppressLint("ValidFragment")
public class PayPassWordDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Null on a re-created instance; the inputFinished callback forwards the password and closes
     * the dialog only when it is set.
     */
    OnInputFinishedListener mOnInputFinishedListern;
    int hasPwd;

    public PayPassWordDialogFragment() {
    }

    @SuppressLint("ValidFragment")
    public PayPassWordDialogFragment(OnInputFinishedListener onInputFinishedListener, int count
    ) {
        this.mOnInputFinishedListern = onInputFinishedListener;
        this.hasPwd = count;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogFragmentTheme);
        // Only a restored instance (non-null bundle) with no listener closes here. A fresh one
        // from show keeps running even with a null listener.
        if (savedInstanceState != null && mOnInputFinishedListern == null) dismiss();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.password_dialog, container, false);
        initView(inflate);
        LogUtil.d("bank dialog onCreateView");
        return inflate;
    }


    LoadingView mLoadingView;
    ImageView iv_close;
    PayPsdInputView piv;
    private TextView tv_forget_password, tv_modify_password;

    private void initView(View inflate) {
        mLoadingView = inflate.findViewById(R.id.loading_view);
        iv_close = inflate.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        piv = inflate.findViewById(R.id.piv);
        tv_forget_password = inflate.findViewById(R.id.tv_forget_password);
        tv_forget_password.setOnClickListener(this);
        tv_modify_password = inflate.findViewById(R.id.tv_modify_password);
        tv_modify_password.setOnClickListener(this);

        // Only inputFinished does any work; the difference and equality callbacks are left empty.
        piv.setComparePassword(new PayPsdInputView.onPasswordListener() {
            @Override
            public void onDifference(String oldPsd, String newPsd) {

            }

            @Override
            public void onEqual(String psd) {

            }

            @Override
            public void inputFinished(String inputPsd) {
                // With a null listener the finished input is dropped and the dialog stays open,
                // because the fade-out is started inside this check.
                if (mOnInputFinishedListern != null) {
                    mOnInputFinishedListern.inputFinished(inputPsd);
                    windowOutAnimate();
                }
            }

        });
    }

    private View dialog_background;
    private View dialog_widget_layout;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dialog_background = view.findViewById(R.id.dialog_background);
        dialog_widget_layout = view.findViewById(R.id.dialog_widget_layout);
        windowInAnimate();
        LogUtil.d("bank dialog onViewCreated");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.d("bank dialog onActivityCreated");
        initData();
    }

    private void initData() {
        // piv is already assigned here, because initView runs in onCreateView, which comes before
        // onActivityCreated.
        showKeyBoard(piv);
    }


    private void windowInAnimate() {

        dialog_background.animate().alpha(0.5F).setInterpolator(new FastOutSlowInInterpolator()).setDuration(400).start();
        dialog_widget_layout.animate().alpha(1F).setInterpolator(new FastOutSlowInInterpolator()).setDuration(400).start();
    }

    private void windowOutAnimate() {
        // The keyboard is hidden first, so it goes away as the fade starts rather than after
        // dismiss.
        KeyboardUtils.hideKeyboard(piv);
        dialog_background.animate().alpha(0F).setInterpolator(new FastOutSlowInInterpolator()).setDuration(300).start();
        // dismiss hangs on the 400 ms content fade, the longer of the two, so both fades end
        // before the dialog closes.
        dialog_widget_layout.animate().alpha(0F).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                dismiss();
            }
        }).setInterpolator(new FastOutSlowInInterpolator()).setDuration(400).start();
    }

    public static void show(FragmentManager fragmentManager, OnInputFinishedListener onInputFinishedListener,
                            int flag
    ) {


        final FragmentTransaction ft = fragmentManager.beginTransaction();
        // Looks up an earlier dialog under the same tag that show uses below and closes it before
        // the new one is shown.
        final Fragment preIntegraPageFragment = fragmentManager.findFragmentByTag(PayPassWordDialogFragment.class.getSimpleName());
        if (preIntegraPageFragment != null) {
            ((DialogFragment) preIntegraPageFragment).dismiss();
        }
        ft.addToBackStack(null);
        // The flag reaches the constructor's count parameter and is kept in hasPwd.
        PayPassWordDialogFragment dFragment = new PayPassWordDialogFragment(onInputFinishedListener, flag);
        dFragment.show(fragmentManager, PayPassWordDialogFragment.class.getSimpleName());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // These three paths call dismiss without windowOutAnimate; onDismiss hides the
                // keyboard for them.
                dismiss();
                break;
            case R.id.tv_forget_password:
                // Passes the context and the PAY_PASS_WORD mode constant; the tv_modify_password
                // case below passes MODIFY_PAY_PASS_WORD instead.
                ForgetPassWordActivity.getNewIntent(getContext(), ForgetPassWordActivity.PAY_PASS_WORD);
                dismiss();
                break;
            case R.id.tv_modify_password:
                ForgetPassWordActivity.getNewIntent(getContext(), ForgetPassWordActivity.MODIFY_PAY_PASS_WORD);
                dismiss();
                break;
        }
    }


    public void showKeyBoard(final EditText et) {
        // Each call makes a new Timer and overwrites the field, which onDismiss cancels.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // java.util.Timer runs this task on its own background thread 300 ms after
                // scheduling, not on the main thread.
                InputMethodManager inputManager = (InputMethodManager) getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et, InputMethodManager.SHOW_FORCED);
                inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }, 300);
    }

    private Timer timer;

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cancelling keeps a keyboard task that has not yet run from firing after the dialog is
        // gone. Clearing the field means a later dismiss skips this step.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        KeyboardUtils.hideKeyboard(piv);
    }


    public interface OnInputFinishedListener {
        /**
         * Receives the string from the PayPsdInputView inputFinished callback, passed on
         * unchanged.
         */
        void inputFinished(String pwd);
    }
}
