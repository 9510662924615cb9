/*
 * Shows a dialog for entering a verification code and hands every result to an
 * AddCreditCardActivity host by casting getContext(). The code button asks that host for an SMS
 * through onGetSmsCode and starts a 60-second countdown on itself. Confirm checks that the field
 * is not empty, passes the trimmed text to the host's onConfirm, clears the host's isReLoad and
 * isFirst flags and dismisses. Cancel re-enables the host and calls cancelMobile before fading
 * out. The countdown helper is created on first use and cancelled in onDestroy, and show() does
 * nothing when an instance is already registered under its tag.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.module.main.home.AddCreditCardActivity;
import com.elnoro.guanjia.util.TextViewTimerUtils;
import com.elnoro.guanjia.util.ToastUtil;
import com.elnoro.guanjia.util.ValidateUtil;

/**
 * Description：验证手机号
 */
@SuppressLint("ValidFragment")
public class MobileDialogFragment extends DialogFragment implements View.OnClickListener {
    TextView tv_cancel;
    TextView tv_confirm;
    EditText et_mobile;
    ImageView iv_img;
    TextView tv_verification_code;
    private View dialog_background, dialog_widget_layout;
    /**
     * Created on the first code tap, reused for later taps, and cancelled and cleared by
     * stopCountDownTimer.
     */
    private TextViewTimerUtils mTextViewTimerUtils;

    public MobileDialogFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogFragmentTheme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_mobile, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dialog_background = view.findViewById(R.id.dialog_background);
        // Registered, but its onClick case only breaks, so tapping outside keeps the dialog open.
        dialog_background.setOnClickListener(this);
        dialog_widget_layout = view.findViewById(R.id.dialog_widget_layout);
        iv_img = view.findViewById(R.id.iv_img);
        tv_verification_code = view.findViewById(R.id.tv_verification_code);
        tv_verification_code.setOnClickListener(this);
        tv_confirm = view.findViewById(R.id.tv_confirm);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_confirm.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        et_mobile = view.findViewById(R.id.et_mobile);
        windowInAnimate();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    private void initData() {
    }

    private void windowInAnimate() {
        dialog_background.animate().alpha(0.5f).setInterpolator(new FastOutSlowInInterpolator()).setDuration(400).start();
        dialog_widget_layout.animate().alpha(1f).setInterpolator(new FastOutSlowInInterpolator()).setDuration(400).start();
    }

    private void windowOutAnimate() {
        dialog_background.animate().alpha(0f).setInterpolator(new FastOutSlowInInterpolator()).setDuration(300).start();
        dialog_widget_layout.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                dismiss();
            }
        }).setInterpolator(new FastOutSlowInInterpolator()).setDuration(400).start();
    }

    public static void show(FragmentManager fragmentManager) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag(MobileDialogFragment.class.getSimpleName());
        if (prev != null) {
            // An existing instance under this tag is left showing and no second one is created, so
            // repeated calls have no effect.
            return;
        }
        ft.addToBackStack(null);
        MobileDialogFragment dialogFragment = new MobileDialogFragment();
        dialogFragment.show(fragmentManager, MobileDialogFragment.class.getSimpleName());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_background:
                break;
            case R.id.tv_verification_code:
                // The inner AddCreditCardActivity check decides on its own; the SMS request
                // reaches the host only when it is that activity.
                if (getContext() instanceof BaseActivity) {
                    if (getContext() instanceof AddCreditCardActivity) {
                        AddCreditCardActivity activity = (AddCreditCardActivity) getContext();
                        activity.onGetSmsCode();
                    }
                }
                // The countdown starts for any host, even when no SMS request was made.
                startCountDownTimer(v);
                break;
            case R.id.tv_confirm:
                if (checkMobile()) {
                    // The button is disabled before the host check; with a host other than
                    // AddCreditCardActivity it stays unclickable and the dialog stays open.
                    tv_confirm.setClickable(false);
                    if (this.getContext() instanceof AddCreditCardActivity) {
                        AddCreditCardActivity addCreditCardActivity =  (AddCreditCardActivity) getContext();
                        // The text is trimmed, so "  1234 " reaches the host as "1234".
                        addCreditCardActivity.onConfirm(et_mobile.getText().toString().trim());
                        addCreditCardActivity.isReLoad=false;
                        addCreditCardActivity.isFirst=false;
                        // Closes at once, without the fade-out that cancel uses.
                        dismiss();
                    }
                }
                break;
            case R.id.tv_cancel:
                if (this.getContext() instanceof AddCreditCardActivity) {
                    AddCreditCardActivity addCreditCardActivity = (AddCreditCardActivity) getContext();
                    // The host is restored before the fade starts, so it is re-enabled even if the
                    // dialog is torn down before the animation ends.
                    addCreditCardActivity.setEnable(true);
                    addCreditCardActivity.cancelMobile();
                }
                windowOutAnimate();
                break;
        }
    }

    private boolean checkMobile() {
        String mobile = et_mobile.getText().toString().trim();
        // Empty or whitespace-only input fails the length check after trim and shows a toast
        // instead; ValidateUtil.isNotEmpty is a second check on the same string.
        if (mobile.length() > 0 && ValidateUtil.isNotEmpty(mobile)) {
            return true;
        } else {
            ToastUtil.toastShort("请输入手机验证码");
            return false;
        }
    }

    /**
     * 验证码倒计时
     */
    public void startCountDownTimer(View view) {
        if (mTextViewTimerUtils == null) {
            // 60000 ms in 1000 ms steps gives 60 ticks; the view passed on the first call stays
            // bound, and later calls ignore their argument and restart the same helper.
            mTextViewTimerUtils = new TextViewTimerUtils((TextView) view, 60000L, 1000L);
        }
        mTextViewTimerUtils.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it does not keep updating a TextView after the fragment is
        // destroyed.
        stopCountDownTimer();
    }

    public void stopCountDownTimer() {
        if (mTextViewTimerUtils != null) {
            // Nulling the field lets a later startCountDownTimer build a fresh helper.
            mTextViewTimerUtils.cancle();
            mTextViewTimerUtils = null;
        }
    }
}
