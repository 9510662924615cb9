/*
 * Shows a dialog that lays out up to two months of repayment days as 7-column grids, where the
 * user toggles the selectable days or selects all of them, and then confirms the choice. The
 * static show() method passes the plan bean and the recommended day in the arguments bundle and
 * sets the listener through a setter. Each day's selected flag on its DaysBean is the shared
 * state: the click handlers, select-all and the repaint all read and write it. On confirm, the
 * selected days are gathered from both adapters and handed to the listener, then the dialog fades
 * out and dismisses itself.
 */
package com.elnoro.guanjia.widget.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.module.main.home.model.entity.RepaymentSetBean;
import com.elnoro.guanjia.util.ColorUtil;
import com.elnoro.guanjia.util.LogUtil;
import com.elnoro.guanjia.util.ToastUtil;
import com.elnoro.guanjia.util.ValidateUtil;
import com.elnoro.guanjia.widget.CommonAdapter;
import com.elnoro.guanjia.widget.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DateDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Dimming layer, faded to alpha 0.5 on open and to 0 on close; dialog_widget_layout is the
     * content panel, faded between 1 and 0.
     */
    private View dialog_background;
    private View dialog_widget_layout;
    TextView tv_1, tv_2;
    RecyclerView rv_1, rv_2;
    /**
     * Built from the first plan entry's days; it stays null when the plan is empty, which is why
     * onClick and setDateAll check it.
     */
    private CommonAdapter<RepaymentSetBean.RepaymentPlanBean.DaysBean> mDaysAdapter_1;
    private CommonAdapter<RepaymentSetBean.RepaymentPlanBean.DaysBean> mDaysAdapter_2;
    Button btn_confirm, btn_all;
    ImageView iv_close;
    private RepaymentSetBean mBean;
    /**
     * Read from the "recommentday" argument key exactly as show() stores it; an empty value leaves
     * tv_days in its layout state.
     */
    String recommendDay;
    TextView tv_days;
    private OnConfirmListener mConfirmListener;
    /**
     * Working list of chosen days; confirm clears it and refills it from the selected flags, so
     * the flags, not this list, decide what the listener receives.
     */
    private List<RepaymentSetBean.RepaymentPlanBean.DaysBean> dates = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstnceState) {
        super.onCreate(savedInstnceState);
        setStyle(STYLE_NORMAL, R.style.DialogFragmentTheme);
        // Relies on arguments set by show(); getArguments() is null for an instance created
        // without them.
        mBean = getArguments().getParcelable("bean");
        recommendDay = getArguments().getString("recommentday");
        LogUtil.d(mBean.toString());
        // A copy re-created by the framework (rotation, process restore) has lost its listener.
        if (mConfirmListener == null) {
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because DialogFragment attaches the returned view itself.
        return inflater.inflate(R.layout.date_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dialog_background = view.findViewById(R.id.dialog_background);
        dialog_widget_layout = view.findViewById(R.id.dialog_widget_layout);
        // initView must run first, since initData writes into the views it looks up.
        initView(view);
        initData();
    }

    private void initView(View view) {
        tv_1 = view.findViewById(R.id.tv_1);
        tv_2 = view.findViewById(R.id.tv_2);
        rv_1 = view.findViewById(R.id.rv_1);
        rv_2 = view.findViewById(R.id.rv_2);
        tv_days = view.findViewById(R.id.tv_days);
        btn_confirm = view.findViewById(R.id.btn_confirm);
        btn_all = view.findViewById(R.id.btn_all);
        btn_all.setOnClickListener(this);
        iv_close = view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        windowInAnimate();
    }

    /**
     * Only plan entries 0 and 1 are rendered. With three entries, the third is ignored; with one,
     * mDaysAdapter_2 stays null and tv_2/rv_2 keep their layout state.
     */
    private void initData() {
        if (ValidateUtil.isNotEmpty(recommendDay)) {
            // Fills the recommended day count into the format's %s placeholder.
            tv_days.setText(String.format("推荐还款天数为：%s天", recommendDay));
            tv_days.setVisibility(View.VISIBLE);
        }
        List<RepaymentSetBean.RepaymentPlanBean> repayment_plan = mBean.repayment_plan;
        for (int i = 0; i < repayment_plan.size(); i++) {
            RepaymentSetBean.RepaymentPlanBean bean = repayment_plan.get(i);
            if (0 == i) {
                tv_1.setText(bean.month);
                tv_1.setVisibility(View.VISIBLE);
                initMouthAdapterOne(bean);
                // Seven columns give one week per grid row.
                rv_1.setLayoutManager(new GridLayoutManager(getContext(), 7));
                rv_1.setAdapter(mDaysAdapter_1);
            } else if (1 == i) {
                tv_2.setText(bean.month);
                tv_2.setVisibility(View.VISIBLE);
                initMouthAdapterTwo(bean);
                rv_2.setLayoutManager(new GridLayoutManager(getContext(), 7));
                rv_2.setAdapter(mDaysAdapter_2);
            }
        }
    }

    private void initMouthAdapterTwo(RepaymentSetBean.RepaymentPlanBean bean) {
        // Second-month adapter over the bean's own days list; setData runs on each bind, so
        // colours are re-derived from the bean every time.
        mDaysAdapter_2 = new CommonAdapter<RepaymentSetBean.RepaymentPlanBean.DaysBean>(getContext(), R.layout.item_date, bean.days) {
            @Override
            public void setData(ViewHolder holder, final RepaymentSetBean.RepaymentPlanBean.DaysBean daysBean) {
                final TextView tv_date = holder.getView(R.id.tv_date);
                holder.setText(R.id.tv_date, daysBean.days);
                setDateStatus(tv_date, daysBean);

                // Only status 1 days get a click handler; status 0 days are painted grey by
                // setDateStatus and stay inert.
                if (daysBean.status == 1) {
                    holder.setOnClickListener(R.id.cl_date, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The toggle is stored on the bean, so it survives rebinding and is
                            // what confirm and select-all read.
                            daysBean.selected = !daysBean.selected;
                            setDateSelected(tv_date, daysBean.selected);
                            LogUtil.d("day " + daysBean.days + " selected " + daysBean.selected);
                            if (daysBean.selected) {
                                dates.add(daysBean);
                            } else {
                                dates.remove(daysBean);
                            }
                        }
                    });
                }
            }
        };
    }

    /**
     * Same binding as initMouthAdapterTwo but for the first plan entry; both adapters write into
     * the same dates list.
     */
    private void initMouthAdapterOne(RepaymentSetBean.RepaymentPlanBean bean) {
        mDaysAdapter_1 = new CommonAdapter<RepaymentSetBean.RepaymentPlanBean.DaysBean>(getContext(), R.layout.item_date, bean.days) {
            @Override
            public void setData(ViewHolder holder, final RepaymentSetBean.RepaymentPlanBean.DaysBean daysBean) {
                final TextView tv_date = holder.getView(R.id.tv_date);
                holder.setText(R.id.tv_date, daysBean.days);
                setDateStatus(tv_date, daysBean);

                if (daysBean.status == 1) {
                    holder.setOnClickListener(R.id.cl_date, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            daysBean.selected = !daysBean.selected;
                            setDateSelected(tv_date, daysBean.selected);
                            LogUtil.d("day " + daysBean.days + " selected " + daysBean.selected);
                            if (daysBean.selected) {
                                dates.add(daysBean);
                            } else {
                                dates.remove(daysBean);
                            }
                        }
                    });
                }
            }
        };
    }

    /**
     * Both views fade over 400 ms from whatever starting alpha the layout gives them.
     */
    private void windowInAnimate() {
        dialog_background.animate().alpha(0.5f)
                .setInterpolator(new FastOutSlowInInterpolator())
                .setDuration(400)
                .start();

        dialog_widget_layout.animate().alpha(1f)
                .setInterpolator(new FastOutSlowInInterpolator())
                .setDuration(400)
                .start();
    }

    /**
     * The background fades in 300 ms and the panel in 400 ms, and dismiss() is hooked to the
     * panel's end, so the dialog closes only after the longer fade finishes.
     */
    private void windowOutAnimate() {
        dialog_background.animate().alpha(0f)
                .setInterpolator(new FastOutSlowInInterpolator())
                .setDuration(300)
                .start();

        dialog_widget_layout.animate().alpha(0.0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        dismiss();
                    }
                })
                .setInterpolator(new FastOutSlowInInterpolator())
                .setDuration(400)
                .start();
    }

    /**
     * Looks up an earlier instance by the class's simple-name tag and dismisses it before showing
     * a new one. The listener goes through the setter because a Bundle holds only parcelable or
     * serializable data.
     */
    public static DateDialogFragment show(FragmentManager fm, RepaymentSetBean bean, OnConfirmListener listener, String recommendDay) {
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        Fragment previousFragment = fm.findFragmentByTag(DateDialogFragment.class.getSimpleName());
        if (null != previousFragment) {
            ((DialogFragment) previousFragment).dismiss();
        }
        fragmentTransaction.addToBackStack(null);
        DateDialogFragment fragment = new DateDialogFragment();
        fragment.setConfirmListener(listener);

        Bundle bundle = new Bundle();
        bundle.putParcelable("bean", bean);
        bundle.putString("recommentday", recommendDay);
        // Arguments are kept when the framework re-creates the fragment and are read back in
        // onCreate.
        fragment.setArguments(bundle);

        fragment.show(fm, DateDialogFragment.class.getSimpleName());
        return fragment;
    }


    /**
     * A status 0 day gets a white background and grey text; any other status is painted by its
     * selection state.
     */
    public void setDateStatus(TextView tv_date, RepaymentSetBean.RepaymentPlanBean.DaysBean bean) {
        if (bean.status == 0) {
            tv_date.setBackgroundColor(Color.WHITE);
            tv_date.setTextColor(ColorUtil.getColorFromRes(R.color.color_ff999999));
        } else {
            setDateSelected(tv_date, bean.selected);
        }
    }

    /**
     * A selected day gets the date_bg drawable with white text; an unselected one gets a white
     * background with dark text.
     */
    public void setDateSelected(TextView tv_date, boolean selected) {
        if (selected) {
            tv_date.setBackgroundResource(R.drawable.date_bg);
            tv_date.setTextColor(ColorUtil.getColorFromRes(R.color.color_white));
        } else {
            tv_date.setBackgroundColor(Color.WHITE);
            tv_date.setTextColor(ColorUtil.getColorFromRes(R.color.color_333333));
        }
    }

    /**
     * 回调接口
     */
    public interface OnConfirmListener {
        void onConfirm(List<RepaymentSetBean.RepaymentPlanBean.DaysBean> selectedDays);
    }

    public void setConfirmListener(OnConfirmListener listener) {
        this.mConfirmListener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_confirm:
                if (mConfirmListener != null) {
                    // Rebuilt from the flags in order, first month then second: picking day 5 in
                    // month one and day 3 in month two yields [5, 3].
                    dates.clear();
                    if (mDaysAdapter_1 != null && mDaysAdapter_1.getDatas().size() > 0) {
                        for (RepaymentSetBean.RepaymentPlanBean.DaysBean day : mDaysAdapter_1.getDatas()) {
                            if (day.selected) {
                                dates.add(day);
                            }
                        }
                    }
                    if (mDaysAdapter_2 != null && mDaysAdapter_2.getDatas().size() > 0) {
                        for (RepaymentSetBean.RepaymentPlanBean.DaysBean day : mDaysAdapter_2.getDatas()) {
                            if (day.selected) {
                                dates.add(day);
                            }
                        }
                    }
                    // Hands over the field itself, which a later confirm or select-all clears and
                    // refills.
                    mConfirmListener.onConfirm(dates);
                    // Confirm closes the dialog only when a listener is set; without one, the
                    // press does nothing.
                    windowOutAnimate();
                }
                break;
            case R.id.btn_all:
                btn_all.setClickable(false);
                // Each press flips the mode: the first press selects every status 1 day, and the
                // next clears them.
                isAll = !isAll;
                setDateAll();
                btn_all.setClickable(true);
                break;
            case R.id.iv_close:
                windowOutAnimate();
                break;
            default:
                break;
        }
    }

    /**
     * Starts false, so the first select-all press selects.
     */
    boolean isAll = false;

    /**
     * Sets the selected flag on every status 1 day in both months, then notifyDataSetChanged makes
     * setData repaint each cell through setDateStatus.
     */
    private void setDateAll() {
        // With no month shown, it only toasts and returns.
        if (mDaysAdapter_1 == null && mDaysAdapter_2 == null) {
            ToastUtil.toastShort("无可用的还款日期");
            return;
        }
        if (mDaysAdapter_1 == null) {
            ToastUtil.toastShort("无可用的还款日期");
        }
        List<RepaymentSetBean.RepaymentPlanBean.DaysBean> datas = mDaysAdapter_1.getDatas();
        // The list is emptied before both loops, so after the pass it holds just the days selected
        // in this pass.
        dates.clear();
        for (RepaymentSetBean.RepaymentPlanBean.DaysBean bean : datas) {
            if (bean.status == 1) {
                if (isAll) {
                    bean.selected = true;
                    dates.add(bean);
                } else {
                    bean.selected = false;
                    dates.remove(bean);
                }
            }
        }
        mDaysAdapter_1.notifyDataSetChanged();

        // Stops after the first month when the plan had only one entry.
        if (mDaysAdapter_2 == null) return;
        for (RepaymentSetBean.RepaymentPlanBean.DaysBean bean : mDaysAdapter_2.getDatas()) {
            if (bean.status == 1) {
                if (isAll) {
                    bean.selected = true;
                    dates.add(bean);
                } else {
                    bean.selected = false;
                }
            }
        }
        mDaysAdapter_2.notifyDataSetChanged();
    }

}
