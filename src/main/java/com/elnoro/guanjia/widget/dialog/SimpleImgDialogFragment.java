/*
 * Shows one of two sample card pictures in a fading dialog. show() stores the requested type in
 * the arguments and onCreateView reads it back. initData, run from onActivityCreated after the
 * views are found, picks the front image for TYPE_FRONT and the back image for anything else.
 * Because type travels in the arguments, a copy re-created by the framework shows the same
 * picture. Tapping the overlay or the close icon fades both layers out and dismisses when the
 * content fade ends.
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
import android.widget.ImageView;

import com.elnoro.guanjia.R;

@SuppressLint("ValidFragment")
public class SimpleImgDialogFragment extends DialogFragment implements View.OnClickListener {

    ImageView iv_img;
    /**
     * Values passed to show(); only TYPE_FRONT is tested, so TYPE_BACK and any other value give
     * the back image.
     */
    public static final int TYPE_FRONT = 8;
    public static  final int TYPE_BACK = 32;

    public static final String KEY_TYPE = "KEY_TYPE";

    private View dialog_background;
    private View dialog_widget_layout;
    ImageView  iv_colse;
    /**
     * Stays 0 when there are no arguments, which initData treats like the back side.
     */
    public int type;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFragmentTheme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.dialog_simple_card, container, false);
        // Read here, before onActivityCreated, so initData sees the requested type.
        if (getArguments() != null){
            type = getArguments().getInt(KEY_TYPE);
        }

        return inflate;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 使背景可点击
        dialog_background = view.findViewById(R.id.dialog_background);
        dialog_background.setOnClickListener(this);
        // 动画
        dialog_widget_layout = view.findViewById(R.id.dialog_widget_layout);
        iv_colse  = view.findViewById(R.id.iv_close);
        iv_colse.setOnClickListener(this);

        iv_img = view.findViewById(R.id.iv_img);
        // The fade-in starts once the overlay and content views are set, since both are animated.
        windowInAnimate();
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData needs iv_img, which onViewCreated finds before this runs.
        initData();
    }

    private void initData() {

        if (type == TYPE_FRONT){
            iv_img.setImageResource(R.mipmap.bg_simple_front);
        }else {
            iv_img.setImageResource(R.mipmap.bg_simple_back);

        }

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
                        // overlay fade.
                        dismiss();
                    }
                })
                .setInterpolator(new FastOutSlowInInterpolator())
                .setDuration(400)
                .start();
    }



    /**
     * Closes any dialog already shown under this class's simple name and shows a new one for the
     * given type under that tag.
     */
    public static void show(FragmentManager fragmentManager,int type) {


        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment fragmentByTag = fragmentManager.findFragmentByTag(SimpleImgDialogFragment.class.getSimpleName());

        if (fragmentByTag != null) {
            ((DialogFragment) fragmentByTag).dismiss();
        }
        ft.addToBackStack(null);
        SimpleImgDialogFragment dialogFragment = new SimpleImgDialogFragment();
        Bundle bundle = new Bundle();

        bundle.putInt(KEY_TYPE,type);

        dialogFragment.setArguments(bundle);
        dialogFragment.show(fragmentManager, SimpleImgDialogFragment.class.getSimpleName());

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both ids close the dialog through the fade-out, which dismisses it when done.
            case R.id.dialog_background:
            case R.id.iv_close:
                windowOutAnimate();

                break;
        }
    }


}
