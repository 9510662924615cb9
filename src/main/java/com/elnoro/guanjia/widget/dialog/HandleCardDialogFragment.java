/*
 * Shows a commission dialog for one HandleItemBean. show() dismisses any dialog already under the
 * same tag and passes the bean as the "bean" Parcelable argument, and onCreate reads it back.
 * onViewCreated binds the views and fades them in, then onActivityCreated fills them through
 * initData. initData also stores the current user's level in mLevel, which onClick later reads to
 * choose between the member-upgrade screen and the share screen. Both buttons leave through
 * windowOutAnimate, which calls dismiss() only when the panel fade has ended.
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
import android.widget.TextView;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.module.handle_card.HandleShareActivity;
import com.elnoro.guanjia.module.handle_card.model.entity.HandleItemBean;
import com.elnoro.guanjia.module.main.me.MembersInterestsActivity;
import com.elnoro.guanjia.util.LMGJUser;
import com.elnoro.guanjia.util.StringUtil;
import com.elnoro.guanjia.util.image.ImageLoader;

@SuppressLint("ValidFragment")
public class HandleCardDialogFragment extends DialogFragment implements View.OnClickListener {

    TextView tv_cancel;
    TextView tv_into;
    ImageView iv_logo;
    TextView tv_money;
    TextView tv_spokesman_pushed;
    TextView tv_pitchmen;
    TextView tv_provider_push;
    TextView tv_service_providers;
    TextView tv_identity;
    private View dialog_background, dialog_widget_layout;
    /**
     * User level copied in initData and 0 until then; 0, or any value other than 3 or 4, sends a
     * tv_into tap to the share branch.
     */
    private int mLevel;
    HandleItemBean mHandleItemBean;

    @SuppressLint("ValidFragment")
    public HandleCardDialogFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogFragmentTheme);
        Bundle arguments = getArguments();
        // Arguments exist only when the fragment is built through show(); with the bare
        // constructor alone getArguments() returns null here.
        mHandleItemBean = arguments.getParcelable("bean");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.handle_card_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dialog_background = view.findViewById(R.id.dialog_background);
        // The backdrop gets this listener, but onClick has no case for its id, so tapping outside
        // the panel does nothing.
        dialog_background.setOnClickListener(this);
        dialog_widget_layout = view.findViewById(R.id.dialog_widget_layout);

        iv_logo = view.findViewById(R.id.iv_logo);
        tv_money = view.findViewById(R.id.tv_money);
        tv_spokesman_pushed = view.findViewById(R.id.tv_spokesman_pushed);
        tv_pitchmen = view.findViewById(R.id.tv_pitchmen);
        tv_provider_push = view.findViewById(R.id.tv_provider_push);
        tv_service_providers = view.findViewById(R.id.tv_service_providers);
        tv_identity = view.findViewById(R.id.tv_identity);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_into = view.findViewById(R.id.tv_into);

        tv_cancel.setOnClickListener(this);
        tv_into.setOnClickListener(this);

        windowInAnimate();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so every view field that initData writes to is already bound.
        initData();
    }

    private void initData() {
        ImageLoader.loadHeadImageCircleCrop(mHandleItemBean.card_logo_url, iv_logo, R.mipmap.icon_bank_default);
        // profit_money is a String and must parse as a float, otherwise NumberFormatException
        // stops initData before any text is set; for example "12.50" becomes 12.5 and is then
        // formatted by StringUtil.floatToString.
        float profitMoney = Float.parseFloat(mHandleItemBean.profit_money);
        tv_money.setText(String.format("%s办卡佣金%s元", mHandleItemBean.title, StringUtil.floatToString(profitMoney)));
        tv_spokesman_pushed.setText("代言人直推: ￥" + StringUtil.floatToString(mHandleItemBean.level_2_direct));
        tv_pitchmen.setText("代言人间推: ￥" + StringUtil.floatToString(mHandleItemBean.level_2_indirect));
        tv_provider_push.setText("服务商直推: ￥" + StringUtil.floatToString(mHandleItemBean.level_1_direct));
        tv_service_providers.setText("服务商间推: ￥" + StringUtil.floatToString(mHandleItemBean.level_1_indirect));
        mLevel = LMGJUser.getLMGJUser().level;//当前用户等级
        // With a level outside 1..4 the default branch keeps this empty string, so the identity
        // label ends at the colon and tv_into keeps the text from the layout.
        String userLevel = "";
        //1=服务商 2=代言人 3=高级会员 4=普通会员
        switch (mLevel) {
            case 1:
                userLevel = "服务商";
                tv_into.setText("分享挣钱");
                break;
            case 2:
                userLevel = "代言人";
                tv_into.setText("分享挣钱");
                break;
            case 3:
                userLevel = "高级会员";
                tv_into.setText("升级代言人");
                break;
            case 4:
                userLevel = "普通会员";
                tv_into.setText("升级代言人");
                break;
            default:
                break;
        }
        tv_identity.setText("您当前身份:" + userLevel);
    }

    private void windowInAnimate() {
        // Over 400 ms the backdrop fades to half opacity and the panel to full opacity, both with
        // the same easing.
        dialog_background.animate().alpha(0.5f).setInterpolator(new FastOutSlowInInterpolator()).setDuration(400).start();
        dialog_widget_layout.animate().alpha(1f).setInterpolator(new FastOutSlowInInterpolator()).setDuration(400).start();
    }

    private void windowOutAnimate() {
        dialog_background.animate().alpha(0f).setInterpolator(new FastOutSlowInInterpolator()).setDuration(300).start();
        // Only the panel animation carries the listener; at 400 ms it outlasts the 300 ms backdrop
        // fade, so dismiss() runs after both have finished.
        dialog_widget_layout.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                dismiss();
            }
        }).setInterpolator(new FastOutSlowInInterpolator()).setDuration(400).start();
    }

    public static void show(FragmentManager fragmentManager, HandleItemBean itemBean) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Looks up an earlier instance by the class's simple name, the same tag given to show()
        // below, and dismisses it so only the new dialog remains.
        Fragment prev = fragmentManager.findFragmentByTag(HandleCardDialogFragment.class.getSimpleName());
        if (prev != null) {
            ((DialogFragment) prev).dismiss();
        }
        ft.addToBackStack(null);
        HandleCardDialogFragment dialogFragment = new HandleCardDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("bean", itemBean);
        dialogFragment.setArguments(bundle);
        // DialogFragment.show adds the fragment under this tag and commits with its own
        // transaction.
        dialogFragment.show(fragmentManager, HandleCardDialogFragment.class.getSimpleName());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                windowOutAnimate();
                break;
            case R.id.tv_into:
                // Levels 3 and 4 go to MembersInterestsActivity.getNewIntent; every other value,
                // including 1, 2 and an unset 0, goes to HandleShareActivity.getNewIntent with the
                // bean's share_detail.
                if (mLevel == 4 || mLevel == 3) {
                    //会员 升级代言人
                    MembersInterestsActivity.getNewIntent(getContext());
                } else {
                    //服务商、代言人 分享挣钱
                    HandleShareActivity.getNewIntent(getContext(),mHandleItemBean.share_detail);

                }
                // Runs after either getNewIntent call, so the dialog fades out and dismisses in
                // both branches.
                windowOutAnimate();
                break;
        }
    }
}
