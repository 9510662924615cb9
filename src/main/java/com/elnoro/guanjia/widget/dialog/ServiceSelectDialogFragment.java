/*
 * Shows a fading dialog whose reset button opens a wheel time picker set to the current moment.
 * show() replaces any earlier copy under the same tag and passes an empty argument bundle.
 * onViewCreated wires the clicks and starts the fade-in. Tapping the dimmed overlay fades both
 * layers out and dismisses when the content fade ends.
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

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.elnoro.guanjia.R;

import java.util.Calendar;
import java.util.Date;

@SuppressLint("ValidFragment")
public class ServiceSelectDialogFragment extends DialogFragment implements View.OnClickListener {

    private View dialog_widget_layout;


    private TextView tv_reset;
    private View dialog_background;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set in onCreate, before the framework builds the dialog.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFragmentTheme);
        getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.service_select_day_dialog, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 使背景可点击
        dialog_background = view.findViewById(R.id.dialog_background);
        // Tapping outside the content closes the dialog through the fade-out.
        dialog_background.setOnClickListener(this);
        // 动画
        dialog_widget_layout = view.findViewById(R.id.dialog_widget_layout);


        tv_reset = view.findViewById(R.id.tv_reset);
        tv_reset.setOnClickListener(this);




        // Started only after both animated views have been looked up above, since each fade needs
        // its view.
        windowInAnimate();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }


    /**
     * 出现动画
     */
    private void windowInAnimate() {
        // 背景动画
        dialog_background.animate()
                .alpha(0.5f)
                .setInterpolator(new FastOutSlowInInterpolator())
                .setDuration(400)
                .start();
        // 目标动画
        dialog_widget_layout.animate()
                .alpha(1.0f)
                .setInterpolator(new FastOutSlowInInterpolator())
                .setDuration(400)
                .start();
    }

    /**
     * 退出动画
     */
    private void windowOutAnimate() {
        // 背景动画
        dialog_background.animate()
                .alpha(0.0f)
                .setInterpolator(new FastOutSlowInInterpolator())
                .setDuration(300)
                .start();
        // 目标动画
        dialog_widget_layout.animate()
                .alpha(0.0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Dismiss waits for the 400 ms content fade, which outlasts the 300 ms
                        // overlay fade, so both finish before the dialog goes away.
                        dismiss();
                    }
                })
                .setInterpolator(new FastOutSlowInInterpolator())
                .setDuration(400)
                .start();
    }


    /**
     * Dismisses any dialog already shown under this class's simple name, then shows a new one
     * under that same tag so the next call can find it.
     */
    public static void show(FragmentManager fragmentManager) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment fragmentByTag = fragmentManager.findFragmentByTag(ServiceSelectDialogFragment.class.getSimpleName());

        if (fragmentByTag != null) {
            ((DialogFragment) fragmentByTag).dismiss();
        }
        ft.addToBackStack(null);
        ServiceSelectDialogFragment dialogFragment = new ServiceSelectDialogFragment();
        Bundle bundle = new Bundle();

        dialogFragment.setArguments(bundle);
        dialogFragment.show(fragmentManager, ServiceSelectDialogFragment.class.getSimpleName());

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Background and close ids share one exit path, the fade-out followed by dismiss.
            case R.id.dialog_background:
            case R.id.iv_close:
                windowOutAnimate();
                break;

            case R.id.tv_reset:
                // A new picker is built on every tap of reset, with its own selection listener.
                TimePickerView timePickerView = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {

                    }
                }).build();

                Calendar instance = Calendar.getInstance();
                // Calendar.getInstance() holds the current date and time in the default time zone,
                // so the wheels open at now.
                timePickerView.setDate(instance);

               timePickerView.show();
                break;

        }
    }

    private void initData() {

    }


}
