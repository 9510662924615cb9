/*
 * Shows the account earnings screen: the balance, the pay-password flag and income per friend
 * category. AccountBalanceTask reloads this data on each onResume and on USER_MONEY_UPDATE
 * broadcasts. Its success callback stores the balance and the pay-password flag in fields that the
 * withdrawal entry later hands to InComeWithdrawalActivity. The category tiles open
 * FriendUpgradeActivity with a title and a numeric type.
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
import com.elnoro.guanjia.module.main.home.model.entity.EventBean;
import com.elnoro.guanjia.module.main.me.model.AccountModel;
import com.elnoro.guanjia.module.main.me.model.entity.InComeBean;
import com.elnoro.guanjia.module.main.me.ui.MyIncomeUi;
import com.elnoro.guanjia.util.LMGJUser;

public class MyIncomeActivity extends BaseActivity implements View.OnClickListener{
    private MyIncomeUi mUi;
    /**
     * Balance and pay-password flag from the last successful load; until one succeeds they stay
     * null and 0, and those are the values withdrawal receives.
     */
    String money;
    int is_has_paypwd;

    public static void getNewIntent(final Context context) {
        context.startActivity(new Intent(context, MyIncomeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_income);
        registerUserUpdateBroadcastReceiver();
        mUi = new MyIncomeUi(this);
        mUi.setBackAction(true);
        // The title's right text is the withdrawal entry, matched in onClick as
        // R.id.tv_right_text.
        mUi.getTitlebar().setRightTextOnClickListenter(this);


    }

    @Override
    protected void onResume() {
        super.onResume();
        doWork();
    }

    /**
     * Number of loads started; doWork uses it to let the first load through without any check.
     */
    int count = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cl_friend_upgrade:    //好友升级
                FriendUpgradeActivity.getNewIntent(this,"好友升级",1);
                break;
            case R.id.cl_friend_repay:      //好友还款
                FriendUpgradeActivity.getNewIntent(this,"好友还款",2);
                break;
            case R.id.cl_friend_cashier:    //好友收银
                FriendUpgradeActivity.getNewIntent(this,"好友收银",3);
                break;
            case R.id.tv_right_text:        //提现

              InComeWithdrawalActivity.getNewIntent(this,InComeWithdrawalActivity.ACCOUNT_EARNINGS,money,is_has_paypwd,"账户余额提现");
                // Closes this screen after launching withdrawal, so going back from withdrawal
                // does not return here.
                finish();
                break;
            case R.id.cl_handle_card:
                FriendUpgradeActivity.getNewIntent(this,"好友办卡",6);
                break;
        }
    }

    public void doWork() {
        // The first call always loads; later calls load only when LMGJUser.isRealName() is true.
        // For example, with count at 1 and no real-name status, a resume or broadcast does nothing
        // and the data already shown stays.
        if (count > 0 && !LMGJUser.isRealName()) return;
        mUi.getLoadingView().show();
        count++;
        new AccountBalanceTask().execute(this);
    }

    @Override
    public void onUserUpdate(Intent intent) {
        super.onUserUpdate(intent);
        EventBean bean = intent.getParcelableExtra("eventBean");
        if(bean != null && bean.type.equals("USER_MONEY_UPDATE")) {
           doWork();
        }
    }

    class AccountBalanceTask extends BaseAsyncTask{

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return AccountModel.accountBalance();
        }

        @Override
        protected void onSuccess(APIResponse response) {
            mUi.getLoadingView().hide();
            // Null data leaves the UI and the stored money and flag untouched; otherwise the
            // InComeBean's list supplies the repayment, upgrade and cash figures.
            if (response.data != null) {
                mUi.setData((InComeBean)response.data);
                is_has_paypwd=((InComeBean)response.data).is_has_paypwd;
                mUi.setFriendRepay(((InComeBean)response.data).list.repayment);
                mUi.setFriendUpgrade(((InComeBean)response.data).list.upgrade);
                mUi.setFriendCashier(((InComeBean)response.data).list.cash);
                money=((InComeBean)response.data).account_balance;
            }
        }
        @Override
        protected void onAPIError(APIResponse response) {
            super.onAPIError(response);
            mUi.getLoadingView().hide();

        }

        @Override
        protected void onError(@Nullable Exception error) {
            super.onError(error);
            mUi.getLoadingView().hide();

        }

    }
}
