/*
 * Shows a dialog listing payment passages for a card's bank, so the user can pick one and confirm
 * it. show() puts the passage list, the two bank-support lists and the bank code into the
 * arguments and sets the confirm listener on the instance. onViewCreated reads the arguments back,
 * and onActivityCreated then picks the starting selection and builds the rows. Row taps keep a
 * single supported entry selected and record it in currBean, which the confirm button hands to
 * OnConfirmListener. Every way out fades the overlay and content, and dismisses only when the
 * content fade ends.
 */
package com.elnoro.guanjia.widget.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.elnoro.guanjia.R;
import com.elnoro.guanjia.module.main.home.SupportBankListActivity;
import com.elnoro.guanjia.module.main.home.model.entity.BankSupportBean;
import com.elnoro.guanjia.module.main.home.model.entity.PassageListBean;
import com.elnoro.guanjia.util.LMGJUser;
import com.elnoro.guanjia.util.LogUtil;
import com.elnoro.guanjia.util.ToastUtil;
import com.elnoro.guanjia.widget.CommonAdapter;
import com.elnoro.guanjia.widget.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SelectPassageDialogFragment extends DialogFragment implements View.OnClickListener {

    private View dialog_widget_layout;
    private CommonAdapter<PassageListBean> commonAdapter;

    private TextView iv_close;
    private TextView tv_confirm;
    private View dialog_background;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before the framework builds the dialog, for the theme to take
        // effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFragmentTheme);
        // A copy re-created by the framework (rotation, process restore) has lost its listener.
        if (mConfirmListener == null) {
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.select_passage_dialog, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 使背景可点击
        dialog_background = view.findViewById(R.id.dialog_background);
        // Tapping the dimmed area outside the content acts like the close button (see onClick).
        dialog_background.setOnClickListener(this);
        // 动画
        dialog_widget_layout = view.findViewById(R.id.dialog_widget_layout);
        // These are the arguments written by show(); without arguments the lists and bank code
        // stay null.
        if (getArguments() != null) {
            passageListBeans = getArguments().getParcelableArrayList(KEY_LIST);
            bankCode = getArguments().getString(KEY_BANK_CODE);
            smallList = getArguments().getParcelableArrayList(KEY_SMALL_LIST);
            bigList = getArguments().getParcelableArrayList(KEY_BIG_LIST);
        }

        initView(view);
    }

    /**
     * The adapter shows these same objects, so the isSelect flags changed by click handlers are
     * what the rows draw and what onClick resets.
     */
    ArrayList<PassageListBean> passageListBeans;
    public ArrayList<BankSupportBean> smallList, bigList;
    String bankCode;
    /**
     * Entry handed to the listener on confirm; it stays null when initData finds neither of the
     * first two entries selected or supported.
     */
    private PassageListBean currBean;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so rv and the argument fields are already set when initData
        // uses them.
        initData();
    }

    private void initView(View view) {
        iv_close = view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        tv_confirm = view.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);

        rv = view.findViewById(R.id.rv);

        windowInAnimate();
    }

    LRecyclerView rv;

    private void initData() {
        // Only the first two entries decide the starting selection, so the list must hold at least
        // two. With neither selected, the first supported one of the two is chosen. For example,
        // if the first is unsupported and the second supported, the second is selected; if both
        // are unsupported, currBean stays null.
        if (!passageListBeans.get(0).isSelect && !passageListBeans.get(1).isSelect) {
            PassageListBean passageListBean = passageListBeans.get(0);
            if (passageListBean.isSupport) {
                passageListBean.isSelect = true;
                currBean = passageListBean;
            } else {
                if (passageListBeans.get(1).isSupport) {
                    passageListBeans.get(1).isSelect = true;
                    currBean = passageListBeans.get(1);
                }
            }

        } else if (passageListBeans.get(0).isSelect) {
            currBean = passageListBeans.get(0);
        } else {
            currBean = passageListBeans.get(1);
        }
        // setData binds one row each time it is drawn, so everything a row shows is recomputed
        // from its bean.
        commonAdapter = new CommonAdapter<PassageListBean>(getContext(), R.layout.item_select_passage, passageListBeans) {
            @Override
            public void setData(ViewHolder holder, final PassageListBean passageListBean) {

                holder.setImageResource(R.id.iv_sel, passageListBean.isSelect ? R.mipmap.ic_passage_select : R.drawable.sel_nor);
                holder.setText(R.id.tv_rate, getFee(passageListBean));
                holder.setText(R.id.tv_passage_name, passageListBean.display_name);
                holder.setText(R.id.tv_trading_time, "交易时间:" + passageListBean.trade_start_time + "-" + passageListBean.trade_end_time);
                // Entry id 2 takes its single-payment limits from smallList and id 4 from bigList,
                // using the element whose bank_code matches this card. If several match, the last
                // one sets the text; any other id leaves tv_single untouched.
                if (passageListBean.id == 2) {
                    for (int i = 0; i < smallList.size(); i++) {
                        BankSupportBean bankSupportBean = smallList.get(i);
                        LogUtil.i( "外 bankcode " + bankSupportBean.bank_code);
                        if (bankSupportBean.bank_code.equals(bankCode)) {
                            holder.setText(R.id.tv_single, "单笔：" + bankSupportBean.lowest_money + "元-" + bankSupportBean.every_time_money + "元");
                        }
                    }
                } else if (passageListBean.id == 4) {
                    for (int i = 0; i < bigList.size(); i++) {
                        BankSupportBean bankSupportBean = bigList.get(i);
                        if (bankSupportBean.bank_code.equals(bankCode)) {
                            holder.setText(R.id.tv_single, "单笔：" + bankSupportBean.lowest_money + "元-" + bankSupportBean.every_time_money + "元");
                        }
                    }
                }
                holder.setOnClickListener(R.id.root, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cleared first so that an unsupported row can never be left selected.
                        passageListBean.isSelect = false;
                        if (passageListBean.isSupport) {
                            passageListBean.isSelect = true;
                            // Deselects every other entry, compared by identity, so at most one
                            // row stays selected.
                            for (int i = 0; i < passageListBeans.size(); i++) {
                                PassageListBean passageListBean1 = passageListBeans.get(i);
                                if (passageListBean1 != passageListBean) {
                                    passageListBean1.isSelect = false;
                                }
                            }
                            currBean = passageListBean;

                        } else {

                            passageListBean.isSelect = false;
                            // currBean keeps its earlier value, so confirm still reports the
                            // previous choice.
                            ToastUtil.toastShort("暂不支持该银联");
                        }


                        // Redraws every row so the old selection's icon is cleared too.
                        notifyDataSetChanged();

                    }
                });
                holder.setOnClickListener(R.id.tv_checkout, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        PassageListBean bankSupportBean = new PassageListBean();
                        bankSupportBean.trade_start_time = passageListBean.trade_start_time;
                        bankSupportBean.trade_end_time = passageListBean.trade_end_time;

                        // Any id other than 2 gets bigList; the trading period is passed as start
                        // and end joined by "-".
                        if (passageListBean.id == 2) {
                            SupportBankListActivity.getNewIntent(getContext(), passageListBean.id, smallList, passageListBean.trade_start_time + "-" + passageListBean.trade_end_time);
                        } else {
                            SupportBankListActivity.getNewIntent(getContext(), passageListBean.id, bigList, passageListBean.trade_start_time + "-" + passageListBean.trade_end_time);

                        }
                    }
                });
            }
        };


        // The LRecyclerView takes its rows through this wrapper; loading more and pull-to-refresh
        // are switched off because the whole list comes from the arguments.
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(commonAdapter);

        rv.setAdapter(lRecyclerViewAdapter);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setLoadMoreEnabled(false);
        rv.setPullRefreshEnabled(false);

    }


    /**
     * Fades the overlay to half opacity and the content to full over 400 ms, starting from
     * whatever alpha the layout gives them.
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
                        // The listener sits on the 400 ms content fade, so dismiss runs after the
                        // 300 ms background fade has also finished.
                        dismiss();
                    }
                })
                .setInterpolator(new FastOutSlowInInterpolator())
                .setDuration(400)
                .start();
    }

    /**
     * Argument keys shared by show() and onViewCreated.
     */
    public static final String KEY_LIST = "KEY_LIST";
    public static final String KEY_BANK_CODE = "KEY_BANK_CODE";
    public static final String KEY_SMALL_LIST = "KEY_SMALL_LIST";
    public static final String KEY_BIG_LIST = "KEY_BIG_LIST";


    /**
     * Replaces any dialog already shown under this class's tag, then builds the new one with its
     * arguments and returns it so the caller can keep a reference.
     */
    public static SelectPassageDialogFragment show(FragmentManager fragmentManager, ArrayList<PassageListBean> passageListBeans, ArrayList<BankSupportBean> small_list, ArrayList<BankSupportBean> big_list, String bankCode, OnConfirmListener listener) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment fragmentByTag = fragmentManager.findFragmentByTag(SelectPassageDialogFragment.class.getSimpleName());

        if (fragmentByTag != null) {
            ((DialogFragment) fragmentByTag).dismiss();
        }
        ft.addToBackStack(null);
        SelectPassageDialogFragment selectPassageDialogFragment = new SelectPassageDialogFragment();
        // The listener lives only on this instance, not in the arguments, which is why onCreate
        // dismisses a re-created copy.
        selectPassageDialogFragment.setConfirmListener(listener);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(KEY_LIST, passageListBeans);
        bundle.putParcelableArrayList(KEY_BIG_LIST, big_list);
        bundle.putParcelableArrayList(KEY_SMALL_LIST, small_list);
        bundle.putString(KEY_BANK_CODE, bankCode);

        selectPassageDialogFragment.setArguments(bundle);
        // This tag is what the lookup above uses to find an earlier instance.
        selectPassageDialogFragment.show(fragmentManager, SelectPassageDialogFragment.class.getSimpleName());
        return selectPassageDialogFragment;

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_background:
                // Cancelling clears every entry's selection, so the choice made in the dialog is
                // not kept in the list.
                for (PassageListBean passageListBean : passageListBeans) {
                    passageListBean.isSelect = false;
                }

                windowOutAnimate();
                break;

            case R.id.iv_close:
                for (PassageListBean passageListBean : passageListBeans) {
                    passageListBean.isSelect = false;
                }

                windowOutAnimate();
                break;

            case R.id.tv_confirm:
                // Nothing is reported when no supported entry was ever selected; the dialog closes
                // either way.
                if (currBean != null) {


                    mConfirmListener.onConfirm(currBean);
                }
                windowOutAnimate();

                break;

        }
    }

    public void setConfirmListener(OnConfirmListener listener) {
        mConfirmListener = listener;
    }

    /**
     * Builds the fee label from the to_level entry for the current user's level. Level 1 reads
     * index 0, so the level must lie between 1 and the list size. rate is a fraction shown as a
     * percentage with two decimals, and second_rate contributes only the part before its first
     * dot.
     */
    public String getFee(PassageListBean passageListBean) {
        List<PassageListBean.ToLevelBean> toLevelBeanList = passageListBean.to_level;

        PassageListBean.ToLevelBean toLevelBean = toLevelBeanList.get(LMGJUser.getLMGJUser().level - 1);

        float fee = Float.parseFloat(toLevelBean.rate);
        String[] fees = toLevelBean.second_rate.split("\\.");
        float secondFee;
        secondFee = Float.parseFloat(fees[0]);

        double percent = fee * 100;

        String percentText = String.format("%.2f", percent);

        // For example, rate "0.0055" and second_rate "2.00" give 0.0055 × 100 = 0.55, so the label
        // reads "0.55%+2".
        String format = String.format("%s%%+%s", percentText, fees[0]);

        return "费率：" + format;


    }

    /**
     * Implemented by the caller of show() to receive the passage chosen with the confirm button.
     */
    public interface OnConfirmListener {

        void onConfirm(PassageListBean passageListBean);
    }

    /**
     * 确认监听
     */
    private OnConfirmListener mConfirmListener;
}
