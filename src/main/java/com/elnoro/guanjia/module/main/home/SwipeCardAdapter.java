/*
 * Binds each credit card row of the home list: a swipeable item whose content area shows a card's
 * bank, tail number, bill amount, day count and date, and whose swipe menu offers edit and unbind.
 * For a demo entry (isSimple) onBindItemHolder fills fixed values and ends early. For a real card
 * it derives custom_bill_status from bill_status, diff_days and the parsed bill amount, then a
 * switch on that status picks the texts and colours. plan_status picks the label and target of the
 * repay button. Edit, unbind and repayment plan clicks go out through an OnSwipeListener the host
 * registers with setOnSwipeListener; other clicks start activities directly with mContext.
 */
package com.elnoro.guanjia.module.main.home;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.module.login.LoginActivity;
import com.elnoro.guanjia.module.main.me.model.entity.CreditCardBean;
import com.elnoro.guanjia.util.ColorUtil;
import com.elnoro.guanjia.util.DateUtil;
import com.elnoro.guanjia.util.LMGJUser;
import com.elnoro.guanjia.util.ListBaseAdapter;
import com.elnoro.guanjia.util.LogUtil;
import com.elnoro.guanjia.util.StringUtil;
import com.elnoro.guanjia.util.SuperViewHolder;
import com.elnoro.guanjia.util.SwipeMenuView;
import com.elnoro.guanjia.util.ToastUtil;
import com.elnoro.guanjia.util.ValidateUtil;
import com.elnoro.guanjia.util.image.ImageLoader;

/**
 * Rows come from the base class's data list; getLayoutId supplies the item layout, and
 * onBindItemHolder is called once per bound row.
 */
public class SwipeCardAdapter extends ListBaseAdapter<CreditCardBean> {

    /**
     * Set only through setOnSwipeListener; each click checks it for null at click time, so a
     * listener set after binding still gets later clicks.
     */
    private OnSwipeListener mOnSwipeListener;

    public SwipeCardAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_home_card;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        ConstraintLayout btnEdit = holder.getView(R.id.btn_edit);
        ConstraintLayout btnUnbind = holder.getView(R.id.btn_unbind);
        ImageView ivBank = holder.getView(R.id.iv_bank);
        TextView tvLastNo = holder.getView(R.id.tv_last_no);
        TextView tvBillDetail = holder.getView(R.id.tv_bill_detail);
        TextView tvRepaymentPlan = holder.getView(R.id.tv_repayment_plan);
        ImageView ivBg = holder.getView(R.id.iv_bg);
        // Set on every bind so the logo behind the content stays faint, at 5% opacity.
        ivBg.setAlpha(0.05f);
        // The item layout's root must be a SwipeMenuView, or this cast throws ClassCastException.
        SwipeMenuView swipeMenuView = (SwipeMenuView) holder.itemView;
        swipeMenuView.setIos(false).setLeftSwipe(true);

        final CreditCardBean creditCardBean = getDataList().get(position);
        final View ivSimple = holder.getView(R.id.iv_simple);
        final View clContent = holder.getView(R.id.cl_content);
        // The demo card uses hard-coded values only. It returns early, so it never gets the edit,
        // unbind, bill detail or repayment plan listeners set further down; those of a real card
        // this row showed before are taken off.
        if (creditCardBean.isSimple) {
            btnEdit.setOnClickListener(null);
            btnUnbind.setOnClickListener(null);
            tvBillDetail.setOnClickListener(null);
            tvRepaymentPlan.setOnClickListener(null);
            holder.getView(R.id.tv_go_repayment).setOnClickListener(null);
            // 示例卡片：展示固定的演示数据
            ivBank.setImageResource(R.mipmap.icon_bank_logo);
            tvLastNo.setText("尾号 9763");
            ivSimple.setVisibility(View.VISIBLE);
            TextView tvName = holder.getView(R.id.tv_name);
            tvName.setText("张*三");
            ivBg.setImageResource(R.mipmap.icon_bank_logo);

            TextView tvBankName = holder.getView(R.id.tv_bank_name);
            ((TextView) holder.getView(R.id.tv_should)).setText("本期应还");
            tvBankName.setText("银行名称");
            TextView tvAfterRepay = holder.getView(R.id.tv_after_repay);
            tvAfterRepay.setText("天后还款");
            tvAfterRepay.setTextColor(ColorUtil.getColorFromRes(R.color.color_ff666666));

            TextView tvReimbursement = holder.getView(R.id.tv_reimbursement);
            tvReimbursement.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tvReimbursement.setText("1000.00");
            TextView tvDay = holder.getView(R.id.tv_day);
            tvDay.setText("03");
            tvDay.setTextColor(ColorUtil.getColorFromRes(R.color.color_ff666666));
            TextView tvDate = holder.getView(R.id.tv_date);
            tvDate.setText("09/12");
            TextView tvGoRepayment = holder.getView(R.id.tv_go_repayment);
            tvGoRepayment.setBackgroundResource(R.drawable.bg_round_666666_empty_r5);
            tvGoRepayment.setTextColor(ColorUtil.getColorFromRes(R.color.color_ff666666));

            clContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!LMGJUser.isLogin()) {
                        ToastUtil.toastShort("请先登录");
                        LoginActivity.getNewIntent(mContext);
                        return;
                    }
                    if (!LMGJUser.isRealName()) {
                        ToastUtil.toastShort("请先实名登记");
                        RealNameAuthActivity.getNewIntent(mContext);
                        return;
                    }
                    AddCreditCardActivity.getNewIntent(mContext);
                }
            });
            return;
        } else {
            TextView tvName = holder.getView(R.id.tv_name);
            // The holder name comes from the logged-in user, not from the card bean, so every real
            // card shows the same name.
            tvName.setText(StringUtil.handleName(LMGJUser.getLMGJUser().realname));
            ivSimple.setVisibility(View.GONE);

            // The same logo URL feeds both the small bank icon and the faint background, each with
            // the same default image as a fallback.
            ImageLoader.load(mDataList.get(position).card_logo_url, ivBank, R.mipmap.icon_bank_default);
            ImageLoader.load(mDataList.get(position).card_logo_url, ivBg, R.mipmap.icon_bank_default);
            tvLastNo.setText(StringUtil.getCardTailNum(creditCardBean.bank_no));

            btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnSwipeListener != null) {
                        // The position passed out is the one captured when this row was bound.
                        mOnSwipeListener.onEdit(position, mDataList.get(position));
                    }
                }
            });

            btnUnbind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnSwipeListener != null) {
                        mOnSwipeListener.onUnbind(position, mDataList.get(position));
                    }
                }
            });

            final TextView tvBankName = holder.getView(R.id.tv_bank_name);
            final TextView tvAfterRepay = holder.getView(R.id.tv_after_repay);
            tvBankName.setText(creditCardBean.bank_description);

            final TextView tvReimbursement = holder.getView(R.id.tv_reimbursement);
            // Shows the raw amount string first; most switch cases below replace it.
            tvReimbursement.setText(String.format("%s", creditCardBean.repayment_bill_money));
            final TextView tvDay = holder.getView(R.id.tv_day);
            final TextView tvDate = holder.getView(R.id.tv_date);

            // An amount reported empty stays 0, which later counts as "nothing owed"; a
            // non-numeric string would make parseDouble throw NumberFormatException.
            double repaymentBillMoney = 0;
            if (!ValidateUtil.isEmpty(creditCardBean.repayment_bill_money)) {
                repaymentBillMoney = Double.parseDouble(creditCardBean.repayment_bill_money);
            }
            // Worked example: diff_days -3, bill_status 2, amount "120.50" gives 120.5 > 0, so
            // status 4 and the row shows overdue 3 days; with amount "0" it is status 3 instead.
            // bill_status 1 maps to 2 when money is owed and 1 when not. Any other combination
            // copies bill_status unchanged, so for instance bill_status 2 with diff_days 0 or more
            // lands in case 2. The result is written into the bean itself, so it is recomputed on
            // each bind.
            if (creditCardBean.diff_days < 0 && creditCardBean.bill_status == 2) {//今天之前到期的全部认为是逾期
                //未完成的账单：正常、逾期
                if (repaymentBillMoney > 0) {
                    // 逾期未还
                    creditCardBean.custom_bill_status = 4;
                } else {
                    // 已还清
                    creditCardBean.custom_bill_status = 3;
                }
            } else if (creditCardBean.bill_status == 1) {
                //已出账
                if (repaymentBillMoney > 0) {
                    //待还款
                    creditCardBean.custom_bill_status = 2;
                } else {
                    creditCardBean.custom_bill_status = 1;
                }
            } else {
                creditCardBean.custom_bill_status = creditCardBean.bill_status;
            }

            // Defaults for the day count and due date; cases 0 and 3 replace the date, and a
            // status outside 0 to 4 matches no case and keeps these defaults.
            tvDay.setText(String.format("%d", creditCardBean.diff_days));
            tvDay.setVisibility(View.VISIBLE);
            tvDate.setText(DateUtil.getDateStr(creditCardBean.repayment_date, "MM/dd"));
            switch (creditCardBean.custom_bill_status) {
                case 0:
                    //未出账
                    if (creditCardBean.diff_days == 0) {
                        tvAfterRepay.setText("今天出账");
                        tvDay.setVisibility(View.INVISIBLE);
                    } else {
                        tvAfterRepay.setText("天后出账");
                        tvDay.setVisibility(View.VISIBLE);
                    }
                    tvAfterRepay.setTextColor(ColorUtil.getColorFromRes(R.color.color_333333));
                    tvReimbursement.setText("待出账");
                    // A bill not yet issued shows its bill date rather than the repayment date set
                    // above.
                    tvDate.setText(DateUtil.getDateStr(creditCardBean.bill_date, "MM/dd"));
                    break;
                case 2:
                case 1:
                    //已出账
                    if (creditCardBean.diff_days == 0) {
                        tvAfterRepay.setText("今天到期");
                        tvDay.setVisibility(View.INVISIBLE);
                        tvAfterRepay.setTextColor(ColorUtil.getColorFromRes(R.color.color_f55701));
                    } else {
                        tvAfterRepay.setText("天后到期");
                        tvDay.setVisibility(View.VISIBLE);
                        tvAfterRepay.setTextColor(ColorUtil.getColorFromRes(R.color.color_f55701));
                        tvDay.setTextColor(ColorUtil.getColorFromRes(R.color.color_f55701));
                    }
                    // Statuses 1 and 2 share this branch; a status-1 bill, whose amount is 0 by
                    // the derivation above, always gets the placeholder text here.
                    if (repaymentBillMoney > 0) {
                        tvReimbursement.setText(creditCardBean.repayment_bill_money);
                    } else {
                        tvReimbursement.setText("待更新");
                    }
                    break;
                case 3:
                    //已还清，显示下一期账单
                    tvReimbursement.setText("已还清");
                    // A settled bill shows the next bill instead: bill_next_status 0 gives the
                    // not-yet-issued wording, any other value the due wording, both counted with
                    // diff_next_days.
                    if (creditCardBean.bill_next_status == 0) {
                        if (creditCardBean.diff_next_days == 0) {
                            tvAfterRepay.setText("今天出账");
                            tvDay.setVisibility(View.INVISIBLE);
                            tvDay.setTextColor(ColorUtil.getColorFromRes(R.color.color_333333));
                            tvAfterRepay.setTextColor(ColorUtil.getColorFromRes(R.color.color_333333));
                        } else {
                            tvAfterRepay.setText("天后出账");
                            tvDay.setVisibility(View.VISIBLE);
                            tvDay.setTextColor(ColorUtil.getColorFromRes(R.color.color_333333));
                            tvAfterRepay.setTextColor(ColorUtil.getColorFromRes(R.color.color_333333));
                        }
                    } else {
                        if (creditCardBean.diff_next_days == 0) {
                            tvAfterRepay.setText("今天到期");
                            tvDay.setVisibility(View.INVISIBLE);
                            tvAfterRepay.setTextColor(ColorUtil.getColorFromRes(R.color.color_f55701));
                        } else {
                            tvAfterRepay.setText("天后到期");
                            tvAfterRepay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                            tvAfterRepay.setTextColor(ColorUtil.getColorFromRes(R.color.color_f55701));
                            tvDay.setVisibility(View.VISIBLE);
                        }
                    }
                    // Applied after either inner branch, so the day count ends up in this colour
                    // whatever colour a branch set.
                    tvDay.setTextColor(ColorUtil.getColorFromRes(R.color.color_333333));
                    tvDay.setText(String.format("%d", creditCardBean.diff_next_days));
                    // The date shown is the next bill's date, matching the next-bill day count set
                    // just above.
                    tvDate.setText(DateUtil.getDateStr(creditCardBean.bill_next_date, "MM/dd"));
                    break;
                case 4:
                    //逾期未还款
                    tvAfterRepay.setText(String.format("逾期%d天", Math.abs(creditCardBean.diff_days)));
                    tvAfterRepay.setTextColor(ColorUtil.getColorFromRes(R.color.color_f55701));
                    tvDay.setText("");
                    tvReimbursement.setText(creditCardBean.repayment_bill_money);
                    break;
            }

            // Copied into a final local so the anonymous click listener below can read it.
            final int plan_status = creditCardBean.plan_status;
            clContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MarkPlanActivity.getNewIntent(mContext, creditCardBean);
                }
            });

            TextView tvGoRepayment = holder.getView(R.id.tv_go_repayment);
            // Codes 1000 and 1001 share one label and colour, 1005 has its own, and every other
            // value falls to the default blue button.
            if (plan_status == 1000 || plan_status == 1001) {
                tvGoRepayment.setText("还款中");
                tvGoRepayment.setBackgroundResource(R.drawable.bg_round_f55701_empty_r5);
                tvGoRepayment.setTextColor(ColorUtil.getColorFromRes(R.color.color_f55701));
            } else if (plan_status == 1005) {
                tvGoRepayment.setText("手动执行");
                tvGoRepayment.setBackgroundResource(R.drawable.bg_round_e1c145_empty_r5);
                tvGoRepayment.setTextColor(ColorUtil.getColorFromRes(R.color.color_e1c145));
            } else {
                tvGoRepayment.setText("立即还款");
                tvGoRepayment.setBackgroundResource(R.drawable.bg_round_369cfe_empty_r5);
                tvGoRepayment.setTextColor(ColorUtil.getColorFromRes(R.color.color_369cfe));
            }
            // Checks run in order: login, then real-name registration, then whether the card is
            // bound; only after all pass does plan_status choose between the host's
            // onRepaymentPlan callback (for 1000, 1001 and 1005) and the plan screen.
            tvGoRepayment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!LMGJUser.isLogin()) {
                        ToastUtil.toastShort("请先登录");
                        LoginActivity.getNewIntent(mContext);
                        return;
                    }
                    if (!LMGJUser.isRealName()) {
                        ToastUtil.toastShort("请先实名登记");
                        RealNameAuthActivity.getNewIntent(mContext);
                        return;
                    }
                    if (creditCardBean.is_bind == 0) {
                        AddCreditCardActivity.getNewIntent(mContext);
                        return;
                    }
                    if (creditCardBean.isSimple) {
                        AddCreditCardActivity.getNewIntent(mContext);
                        return;
                    }
                    if (plan_status == 1000 || plan_status == 1001 || plan_status == 1005) {
                        if (mOnSwipeListener != null) {
                            mOnSwipeListener.onRepaymentPlan(creditCardBean);
                        }
                    } else {
                        MarkPlanActivity.getNewIntent(mContext, creditCardBean);
                    }
                }
            });
        }

        // Reached only for real cards; the two links open the same detail activity and differ only
        // in the last argument, 0 here and 1 below.
        tvBillDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardDetailActivity.getNewIntent(mContext, creditCardBean, 0);
            }
        });

        tvRepaymentPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardDetailActivity.getNewIntent(mContext, creditCardBean, 1);
            }
        });

        // Logs the bean after binding, including the custom_bill_status just derived.
        LogUtil.d("home card" + creditCardBean);
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mOnSwipeListener = listener;
    }


    /**
     * Implemented by the host; onEdit and onUnbind get the bound position and card,
     * onRepaymentPlan only the card.
     */
    public interface OnSwipeListener {
        void onEdit(int position, CreditCardBean creditCardBean);

        void onUnbind(int position, CreditCardBean creditCardBean);

        void onRepaymentPlan(CreditCardBean creditCardBean);
    }
}
