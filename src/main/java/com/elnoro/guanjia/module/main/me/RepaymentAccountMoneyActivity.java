/*
 * Loads the repayment account balance through RepaymentBalanceTask each time the screen resumes
 * and keeps the last non-empty value in money. That field links the load to the withdrawal button:
 * onClick passes it to RepaymentWithdrawalActivity, so a tap before any successful load passes
 * null.
 */
package com.elnoro.guanjia.module.main.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseAsyncTask;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.module.main.me.model.RepaymentAccountModel;
import com.elnoro.guanjia.module.main.me.model.entity.AccountBalanceBean;
import com.elnoro.guanjia.module.main.me.ui.RepaymentAccountMoneyUi;
import com.elnoro.guanjia.util.ValidateUtil;

/**
 * Shows the repayment account balance. The title's right text opens transaction details and
 * btn_withdrawal opens the withdrawal to a credit card.
 */
public class RepaymentAccountMoneyActivity extends BaseActivity implements View.OnClickListener {
    RepaymentAccountMoneyUi mUi;
    /**
     * Balance string as returned by the server; it is replaced only when a response has a
     * non-empty value, so a blank response keeps the previous value on screen and for withdrawal.
     */
    private String money;
    public static void getNewIntent(Context context) {
        context.startActivity(new Intent(context, RepaymentAccountMoneyActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repayment_account_money);
        setStatusBarColor(R.color.color_ff4194fe);
        mUi = new RepaymentAccountMoneyUi(this);
        mUi.getTitlebar().setRightTextOnClickListenter(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TransactionDetailActivity.getNewIntent(RepaymentAccountMoneyActivity.this);
            }
        });
        mUi.setBackAction(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs when the withdrawal screen returns, so the balance shown and handed on is fresh.
        doWork();
    }

    public void doWork() {
        // Shows the loading view; every callback of RepaymentBalanceTask hides it again.
        mUi.getLoadingView().show();
        new RepaymentBalanceTask().execute(this);

    }
    class RepaymentBalanceTask extends BaseAsyncTask {

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return RepaymentAccountModel.repaymentAccountBalance();
        }

        @Override
        protected void onSuccess(APIResponse response) {
            mUi.getLoadingView().hide();
            // ValidateUtil.isNotEmpty keeps an empty or missing balance from overwriting the
            // amount already shown.
            if (ValidateUtil.isNotEmpty(((AccountBalanceBean)response.data).account_balance)){
                money=((AccountBalanceBean)response.data).account_balance;
                mUi.setMoney(money);
            }
        }
        @Override
        protected void onAPIError(APIResponse response) {
            super.onAPIError(response);
            // Errors only hide the loading view; money and the displayed amount keep their
            // previous values.
            mUi.getLoadingView().hide();

        }

        @Override
        protected void onError(@Nullable Exception error) {
            super.onError(error);
            mUi.getLoadingView().hide();

        }
    }


    @Override
    public void onClick(View v) {
        // Only btn_withdrawal is handled; clicks from any other view using this listener do
        // nothing.
        switch (v.getId()){
            case R.id.btn_withdrawal:
                // Withdraws the balance last received to a credit card.
                RepaymentWithdrawalActivity.getNewIntent(this, RepaymentWithdrawalActivity.ACCOUNT_REPAYMENT, money);
                break;
        }
    }

}
