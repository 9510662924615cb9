/*
 * Shows a non-cancelable upgrade dialog with the upgrade description from a VersionUpBean and
 * starts a download service with its upgrade URL when the user confirms. The static show is the
 * entry point: it dismisses any earlier instance found by the class-name tag, puts the bean in the
 * arguments and calls the overridden show, which adds the fragment with commitAllowingStateLoss.
 * The lifecycle order matters: onViewCreated reads the bean from the arguments and starts the
 * fade-in, and onActivityCreated then fills the message from that bean. windowOutAnimate fades
 * both layers out and dismisses the dialog when the widget fade ends.
 */
package com.elnoro.guanjia.module.main.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import com.elnoro.guanjia.module.update.DownloadService;
import com.elnoro.guanjia.module.update.VersionUpBean;

import java.lang.reflect.Field;

@SuppressLint("ValidFragment")
public class UpdateDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Arguments key under which show stores the bean and onViewCreated reads it back.
     */
    public static String KEY_BEAN = "KEY_BEAN";

    private View dialog_background;
    private View dialog_widget_layout;
    private TextView btn_canble;
    private TextView btn_confirm;
    private String url;
    private TextView tv_msg;
    private VersionUpBean mVersionUpBean;


    @SuppressLint("ValidFragment")
    public UpdateDialogFragment() {
    }



    private OnCancelListener onCancelListener;
    public void setDialog_background(View dialog_background) {
        this.dialog_background = dialog_background;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the custom theme is in place before the dialog window is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFragmentTheme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.upversion_dialog, container, false);
        initView(view);
        return view;
    }

    private void initView(View view){
        btn_canble = view.findViewById(R.id.btn_canble);
        btn_confirm = view.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
        tv_msg = view.findViewById(R.id.tv_msg);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dialog_background = view.findViewById(R.id.dialog_background);
        dialog_widget_layout = view.findViewById(R.id.dialog_widget_layout);
        // getArguments must be non-null here, so the fragment has to be created through the static
        // show, which sets the bundle.
        mVersionUpBean = getArguments().getParcelable(KEY_BEAN);
        // Fades the dim background to half opacity and the dialog body to full opacity over 400
        // ms.
        windowInAnimate();
        initView(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so tv_msg and mVersionUpBean are already set when initData
        // reads them.
        initData();
    }

    private void initData() {
        tv_msg.setText(mVersionUpBean.upgrade_describe);
        // The cancel button is hidden, so confirm is the only button the user can tap.
        btn_canble.setVisibility(View.GONE);
    }




    private void windowInAnimate() {
        dialog_background.animate().alpha(0.5f).setInterpolator(new FastOutSlowInInterpolator()).setDuration(400).start();
        dialog_widget_layout.animate().alpha(1f).setInterpolator(new FastOutSlowInInterpolator()).setDuration(400).start();
    }

    private void windowOutAnimate() {
        dialog_background.animate().alpha(0).setInterpolator(new FastOutSlowInInterpolator()).setDuration(300).start();
        // dismiss waits for this 400 ms fade to end, which outlasts the 300 ms background fade, so
        // both finish before the dialog closes.
        dialog_widget_layout.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                dismiss();
            }
        }).setInterpolator(new FastOutSlowInInterpolator()).setDuration(400).start();
    }


    public static void show(FragmentManager fragmentManager, VersionUpBean bean) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag(UpdateDialogFragment.class.getSimpleName());
        // Only one upgrade dialog stays up: an earlier one under the same tag is dismissed without
        // a state check.
        if (prev != null) {
            ((DialogFragment) prev).dismissAllowingStateLoss();
        }
        ft.addToBackStack(null);
        UpdateDialogFragment dialogFragment = new UpdateDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_BEAN, bean);
        dialogFragment.setArguments(bundle);
        // Non-cancelable, so back and outside touches do not close the dialog.
        dialogFragment.setCancelable(false);
        dialogFragment.show(fragmentManager, UpdateDialogFragment.class.getSimpleName());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_canble:
               // Ends the whole process rather than only closing the dialog.
               System.exit(0);
                break;
            case R.id.btn_confirm:
                // The label changes once the service is asked to start, so a second tap sends the
                // same URL to DownloadService again.
                goToDownload(getContext(), mVersionUpBean.upgrade_url);
                btn_confirm.setText("正在下载");
                break;
            default:
                break;
        }
    }
    /**
     * 去下载
     *
     * @param context 上下文
     * @param url     地址
     */
    private void goToDownload(Context context, String url) {
        // Uses the application context for the intent's component and passes the URL under the key
        // "url".
        Intent intent = new Intent(context.getApplicationContext(), DownloadService.class);
        intent.putExtra("url", url);
        context.startService(intent);
    }

    /**
     * Adds the fragment with commitAllowingStateLoss, so showing it after the host has saved its
     * state does not throw IllegalStateException; any reflection error above is printed and
     * ignored.
     */
    @Override public void show(FragmentManager manager, String tag) {
        try {
            Class<?> dialogFragmentClazz = Class.forName("android.support.v4.app.DialogFragment");
            Object object = dialogFragmentClazz.getConstructor().newInstance();
            Field mDismissed = dialogFragmentClazz.getDeclaredField("mDismissed");
            mDismissed.setAccessible(true);
            mDismissed.set(object, false);
            Field mShownByMe = dialogFragmentClazz.getDeclaredField("mShownByMe");
            mShownByMe.setAccessible(true);
            mShownByMe.set(object, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    public interface OnCancelListener{
        void onCancel();
    }
}
