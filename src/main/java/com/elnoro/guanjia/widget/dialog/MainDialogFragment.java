/*
 * Shows a dialog for choosing how to collect payment, with a cashier entry, an add-credit-card
 * entry and a cancel button. onViewCreated binds the views and shows or hides the cashier entry
 * and its divider from the current user's collect_money_is_hidden_android flag, then fades the
 * panel in. In onClick, a cashier tap goes to the add-card screen when
 * HomeFragment.firstCreditCard is null and to the cashier screen otherwise. Both entry taps
 * dismiss at once, while the backdrop and the cancel button fade out first. The dialog takes no
 * arguments, so show() needs only a FragmentManager.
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
import com.elnoro.guanjia.module.main.home.AddCreditCardActivity;
import com.elnoro.guanjia.module.main.home.GoCashierActivity;
import com.elnoro.guanjia.module.main.home.HomeFragment;
import com.elnoro.guanjia.util.LMGJUser;
import com.elnoro.guanjia.util.ToastUtil;

/**
 * => Description：选择收款
 */
@SuppressLint("ValidFragment")
public class MainDialogFragment extends DialogFragment implements View.OnClickListener {

    TextView tv_cashier;
    TextView tv_add_credit_card;
    View cl_cashier;
    View cl_add_credit_card;
    private View dialog_background, dialog_widget_layout;

    /**
     * Divider that is hidden together with the cashier entry.
     */
    View div_7;
    @SuppressLint("ValidFragment")
    public MainDialogFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogFragmentTheme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dialog_background = view.findViewById(R.id.dialog_background);
        // Unlike a plain listener registration, this backdrop id has a matching case in onClick,
        // so an outside tap closes the dialog with the fade-out.
        dialog_background.setOnClickListener(this);
        dialog_widget_layout = view.findViewById(R.id.dialog_widget_layout);
        cl_cashier = view.findViewById(R.id.cl_cashier);
        div_7 = view.findViewById(R.id.div_7);

        cl_cashier.setOnClickListener(this);
        cl_add_credit_card = view.findViewById(R.id.cl_add_credit_card);
        cl_add_credit_card.setOnClickListener(this);
        view.findViewById(R.id.btn_canble).setOnClickListener(this);
        //collect_money_is_hidden_android  收款码是否隐藏 安卓 0显示 1隐藏
       try{
           // A flag value of 1 hides the cashier entry and its divider; any other value shows the
           // entry and leaves the divider as the layout sets it.
           if (LMGJUser.getLMGJUser().collect_money_is_hidden_android == 1) {
               cl_cashier.setVisibility(View.GONE);
               div_7.setVisibility(View.GONE);
               cl_cashier.setClickable(true);
           } else {
               cl_cashier.setVisibility(View.VISIBLE);
               cl_cashier.setClickable(true);
           }
       }catch (Exception e){
           // Any exception while reading the user falls back to hiding the entry and its divider
           // and making the entry unclickable.
           e.printStackTrace();
           cl_cashier.setVisibility(View.GONE);
           cl_cashier.setClickable(false);
           div_7.setVisibility(View.GONE);
       }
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
        // Only the panel fades in; the backdrop keeps the alpha the layout gives it until
        // windowOutAnimate fades it to 0.
        dialog_widget_layout.animate().alpha(1f).setInterpolator(new FastOutSlowInInterpolator()).setDuration(400).start();
    }

    private void windowOutAnimate() {
        dialog_background.animate().alpha(0f).setInterpolator(new FastOutSlowInInterpolator()).setDuration(300).start();
        // dismiss() waits for this 400 ms panel fade, which ends after the 300 ms backdrop fade.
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
        // Any earlier instance under the same simple-name tag is dismissed before the new one is
        // shown.
        Fragment prev = fragmentManager.findFragmentByTag(MainDialogFragment.class.getSimpleName());
        if (prev != null) {
            ((DialogFragment) prev).dismiss();
        }
        ft.addToBackStack(null);
        MainDialogFragment dialogFragment = new MainDialogFragment();
        dialogFragment.show(fragmentManager, MainDialogFragment.class.getSimpleName());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cl_cashier:
                //去收款
                if (HomeFragment.firstCreditCard==null){
                    ToastUtil.toastShort("请添加信用卡");
                    AddCreditCardActivity.getNewIntent(getContext());
                }else {
                    GoCashierActivity.getNewIntent(getContext());
                }
                // Both branches close with a plain dismiss(), without the fade-out.
                dismiss();
                break;
            case R.id.cl_add_credit_card:
                AddCreditCardActivity.getNewIntent(getContext());
                dismiss();
                break;
            // Backdrop and cancel button share the animated close.
            case R.id.dialog_background:
            case R.id.btn_canble:
                windowOutAnimate();
                break;
        }
    }
}
