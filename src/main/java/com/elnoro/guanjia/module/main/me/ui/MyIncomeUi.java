/*
 * Shows the user's income figures: account balance and total profit, plus today's profit and a
 * count for friend repayments, upgrades and cashier use. Views are looked up in field
 * initializers, which run right after the base constructor and before the constructor body that
 * hides sections. Each setter writes one block and can be called in any order once its data
 * arrives.
 */
package com.elnoro.guanjia.module.main.me.ui;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseUi;
import com.elnoro.guanjia.module.main.me.model.entity.InComeBean;
import com.elnoro.guanjia.util.LMGJUser;

public class MyIncomeUi extends BaseUi {
    TextView tv_balance = findViewById(R.id.tv_balance);
    TextView tv_revenue = findViewById(R.id.tv_revenue);
    TextView tv_friend_repay_money = findViewById(R.id.tv_friend_repay_money);
    TextView tv_friend_upgrade_money = findViewById(R.id.tv_friend_upgrade_money);
    TextView tv_friend_repay_count = findViewById(R.id.tv_friend_repay_count);
    TextView tv_friend_upgrade_count = findViewById(R.id.tv_friend_upgrade_count);
    ConstraintLayout cl_friend_repay = findViewByIdAndSetClick(R.id.cl_friend_repay);
    ConstraintLayout cl_friend_upgrade = findViewByIdAndSetClick(R.id.cl_friend_upgrade);
    ConstraintLayout cl_friend_cashier = findViewByIdAndSetClick(R.id.cl_friend_cashier);
    ConstraintLayout cl_handle_card = findViewByIdAndSetClick(R.id.cl_handle_card);
    TextView tv_friend_cashier_money = findViewById(R.id.tv_friend_cashier_money);
    TextView tv_friend_cashier_count = findViewById(R.id.tv_friend_cashier_count);
    TextView tv_handle_card = findViewById(R.id.tv_handle_card);
    TextView tv_handle_card_count = findViewById(R.id.tv_handle_card_count);

    public MyIncomeUi(BaseActivity baseActivity) {
        super(baseActivity);
        // A flag of 1 on the logged-in user hides the cashier block and any other value shows it;
        // the card-handling block below follows the same rule with its own flag.
        if (LMGJUser.getLMGJUser().collect_money_is_hidden_android == 1) {
            cl_friend_cashier.setVisibility(View.GONE);
        } else {
            cl_friend_cashier.setVisibility(View.VISIBLE);
        }
        if (LMGJUser.getLMGJUser().credit_card_handle_is_hidden_android == 1) {
            cl_handle_card.setVisibility(View.GONE);
        } else {
            cl_handle_card.setVisibility(View.VISIBLE);
        }
    }

    public void setData(InComeBean bean) {
        tv_balance.setText(bean.account_balance);
        tv_revenue.setText(bean.profit_all);
    }

    public void setFriendRepay(InComeBean.ListBean.RepaymentBean bean) {
        // Prefixes the amount with the currency sign, so "12.50" becomes "￥12.50"; the upgrade and
        // cashier setters format the same way.
        tv_friend_repay_money.setText(String.format("￥%s", bean.profit_today));
        tv_friend_repay_count.setText(bean.profit_count);
    }

    public void setFriendUpgrade(InComeBean.ListBean.UpgradeBean bean) {
        tv_friend_upgrade_money.setText(String.format("￥%s", bean.profit_today));
        tv_friend_upgrade_count.setText(bean.profit_count);
    }

    public void setFriendCashier(InComeBean.ListBean.CashBean bean) {
        tv_friend_cashier_money.setText(String.format("￥%s", bean.profit_today));
        tv_friend_cashier_count.setText(bean.profit_count);
    }
}
