/*
 * Shows a dialog with two pay choices and a cancel button, fading its backdrop and content in when
 * created and out again before it closes. The static show method closes any dialog already
 * registered under the class's simple name, then shows a new instance built with the caller's
 * listener. A tap on either choice stores it in payType and reports "alipay" or "wxpay" to the
 * listener if one is set. It then starts the fade-out, whose end calls dismiss. The views the
 * animations touch are looked up in onViewCreated, so the fade-in can only run once the layout is
 * inflated.
 */
package com.elnoro.guanjia.module.main.home;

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
import android.widget.LinearLayout;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.util.LogUtil;

/**
 * Dialog offering two pay types. The listener arrives through the constructor instead of the
 * arguments Bundle, which is why the ValidFragment lint check is suppressed here and on the
 * constructor. The framework re-creates the dialog with the no-argument constructor, without a
 * listener; that instance closes at once.
 */
@SuppressLint("ValidFragment")
public class PayDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Null on an instance built with the no-argument constructor; onClick checks it before each
     * call.
     */
    OnPayTypeSelectListener mOnPayTypeSelectListener;

    public PayDialogFragment() {
    }

    @SuppressLint("ValidFragment")
    public PayDialogFragment(OnPayTypeSelectListener onPayTypeSelectListener
    ) {
        this.mOnPayTypeSelectListener = onPayTypeSelectListener;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogFragmentTheme);
        // A non-null savedInstanceState marks a re-created instance. A fresh one from show has a
        // null bundle and stays open even if it was given a null listener.
        if (savedInstanceState != null && mOnPayTypeSelectListener == null) dismiss();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.pay_dialog, container, false);
        initView(inflate);
        LogUtil.d("bank dialog onCreateView");
        return inflate;
    }

    LinearLayout ll_ali, ll_wx;
    Button btn_canble;

    /**
     * Routes the cancel button and both choice rows to this fragment's onClick.
     */
    private void initView(View inflate) {
        ll_ali = inflate.findViewById(R.id.ll_ali);
        ll_wx = inflate.findViewById(R.id.ll_wx);
        btn_canble = inflate.findViewById(R.id.btn_canble);

        btn_canble.setOnClickListener(this);
        ll_ali.setOnClickListener(this);
        ll_wx.setOnClickListener(this);
    }

    private View dialog_background;
    private View dialog_widget_layout;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both views must be found before windowInAnimate runs, because it animates them directly.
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

    }


    private void windowInAnimate() {
        // Fades the backdrop to half opacity and the content to full opacity over 400 ms.
        dialog_background.animate().alpha(0.5F).setInterpolator(new FastOutSlowInInterpolator()).setDuration(400).start();
        dialog_widget_layout.animate().alpha(1F).setInterpolator(new FastOutSlowInInterpolator()).setDuration(400).start();
    }

    private void windowOutAnimate() {
        // The backdrop fades in 300 ms and the content in 400 ms. dismiss hangs on the longer
        // content fade, so the dialog closes only after both have ended.
        dialog_background.animate().alpha(0F).setInterpolator(new FastOutSlowInInterpolator()).setDuration(300).start();
        dialog_widget_layout.animate().alpha(0F).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                dismiss();
            }
        }).setInterpolator(new FastOutSlowInInterpolator()).setDuration(400).start();
    }

    public static void show(FragmentManager fragmentManager, OnPayTypeSelectListener onPayTypeSelectListener) {


        final FragmentTransaction ft = fragmentManager.beginTransaction();
        // The tag searched here is the same one show registers the new dialog under below, so a
        // second call closes the first dialog rather than stacking on it.
        final Fragment preIntegraPageFragment = fragmentManager.findFragmentByTag(PayDialogFragment.class.getSimpleName());
        if (preIntegraPageFragment != null) {
            ((DialogFragment) preIntegraPageFragment).dismiss();
        }
        ft.addToBackStack(null);
        PayDialogFragment dFragment = new PayDialogFragment(onPayTypeSelectListener);
        dFragment.show(fragmentManager, PayDialogFragment.class.getSimpleName());
    }


    @Override
    public void onClick(View v) {
        // One choice only: taps after it, during the fade-out, are ignored.
        if (payType != null) return;
        switch (v.getId()) {
            case R.id.ll_ali:
                payType = "alipay";
                if (mOnPayTypeSelectListener!=null){
                    mOnPayTypeSelectListener.onPayType(payType);
                }
                windowOutAnimate();
                break;
            case R.id.ll_wx:
                payType = "wxpay";
                if (mOnPayTypeSelectListener!=null){
                    mOnPayTypeSelectListener.onPayType(payType);
                }
                windowOutAnimate();
                break;
            // Cancel leaves payType null and calls no listener; it only starts the fade-out.
            case R.id.btn_canble:
                windowOutAnimate();
                break;
        }
    }

    /**
     * Receives the string set in onClick: "alipay" for the ll_ali row or "wxpay" for the ll_wx
     * row.
     */
    public interface OnPayTypeSelectListener {
        void onPayType(String payType);
    }

    /**
     * Null until a choice row is tapped; the guard at the top of onClick relies on that.
     */
    String payType;
}
