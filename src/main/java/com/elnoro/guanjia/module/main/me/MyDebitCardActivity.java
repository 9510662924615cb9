/*
 * Lists the user's bank cards and lets the user set a default card or unbind one. Each request
 * runs as a BaseAsyncTask and shows the loading view, which the task's callbacks hide again. The
 * list task fills the UI and caches the raw response. The default and unbind tasks send the card
 * id stored in the shared id field, and on success they call doWork to reload the list. The list
 * also reloads on first create, on pull-to-refresh and on a BANK_LIST_UP broadcast.
 */
package com.elnoro.guanjia.module.main.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseAsyncTask;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.module.main.home.model.entity.EventBean;
import com.elnoro.guanjia.module.main.me.model.BankCardModel;
import com.elnoro.guanjia.module.main.me.ui.MyDebitCardUi;
import com.elnoro.guanjia.util.DialogUtil;
import com.elnoro.guanjia.util.LMGJUser;
import com.elnoro.guanjia.util.SPUtils;
import com.elnoro.guanjia.widget.dialog.ConfirmDialog;

import java.util.List;

public class MyDebitCardActivity extends BaseActivity {
    private MyDebitCardUi mMyDebitCardUi;


    /**
     * Starts the screen from any context; no extras are passed, so the screen needs nothing from
     * its caller.
     */
    public static void getNewIntent(Context context) {
        context.startActivity(new Intent(context, MyDebitCardActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_debit_card);
        // Lets BaseActivity deliver user-update broadcasts to onUserUpdate below, which reloads
        // the list on BANK_LIST_UP.
        registerUserUpdateBroadcastReceiver();

        mMyDebitCardUi = new MyDebitCardUi(this);

        // The refresh listener reloads the whole list. The more-listener stores the chosen card id
        // in the field before starting a task, because the tasks read id only when they run rather
        // than taking it as an argument.
        mMyDebitCardUi.setAdapter(new OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        doWork();
                    }
                },
                new MyDebitCardUi.OnMoreListener() {
                    @Override
                    public void onDefault(long bankId) {
                        id = bankId;
                        doDefault();
                    }

                    @Override
                    public void onUnbind(long bankId) {
                        id = bankId;
                        doUnbind();
                    }
                });


        mMyDebitCardUi.setBackAction(true);

        // Initial load; later loads come from refresh, broadcasts or a successful default or
        // unbind.
        doWork();
    }


    /**
     * BankCardListTask hides the loading view on every outcome and ends the refresh state through
     * setCompled.
     */
    public void doWork() {
        mMyDebitCardUi.getLoadingView().show();
        new BankCardListTask().execute(this);
    }

    public void doDefault() {
        mMyDebitCardUi.getLoadingView().show();
        new BankCardDefaultTask().execute(this);
    }

    /**
     * Unbinding waits for confirmation: only onConfirm shows the loading view and starts
     * BankCardUnbindTask, so cancelling sends no request and just hides the loading view.
     */
    public void doUnbind() {
        DialogUtil.showConfirmDialog("您确认要解该银行卡吗？", "", "取消", "确定",
                getSupportFragmentManager(), new ConfirmDialog.OnDialogCallback() {
                    @Override
                    public void onConfirm() {
                        mMyDebitCardUi.getLoadingView().show();
                        new BankCardUnbindTask().execute(MyDebitCardActivity.this);
                    }

                    @Override
                    public void onCancel() {
                        mMyDebitCardUi.getLoadingView().hide();
                    }

                    @Override
                    public void onCancelClick() {
                        mMyDebitCardUi.getLoadingView().hide();
                    }
                });
    }

    /**
     * Card id last chosen in the more-menu; BankCardDefaultTask and BankCardUnbindTask read it in
     * their background step, so it must be set before execute is called.
     */
    private long id;

    @Override
    public void onUserUpdate(Intent intent) {
        super.onUserUpdate(intent);
        // A missing eventBean extra is ignored, and only type BANK_LIST_UP triggers a reload.
        EventBean eventBean = intent.getParcelableExtra("eventBean");
        if (eventBean != null) {
            if (eventBean.type.equals("BANK_LIST_UP")) {
                doWork();
            }
        }
    }

    public class BankCardListTask extends BaseAsyncTask {
        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return BankCardModel.bankCardList();
        }

        @Override
        protected void onAPIError(APIResponse response) {
            super.onAPIError(response);
            mMyDebitCardUi.getLoadingView().hide();
            mMyDebitCardUi.setCompled();
        }

        @Override
        protected void onError(@Nullable Exception error) {
            super.onError(error);
            mMyDebitCardUi.getLoadingView().hide();
            mMyDebitCardUi.setCompled();
        }

        /**
         * A null or empty list clears the adapter instead of adding, so unbinding the last card
         * leaves an empty list rather than stale rows.
         */
        @Override
        protected void onSuccess(APIResponse response) {
            mMyDebitCardUi.getLoadingView().hide();
            List list = (List) response.data;
            if (list != null && list.size() > 0) {
                mMyDebitCardUi.addDatas(list);
            } else {
                mMyDebitCardUi.clearData();
            }
            mMyDebitCardUi.setCompled();
            // Stores the raw response JSON under key BANK_LIST in preferences scoped by the
            // current user's invited_code, so the cached list is kept per user.
            SPUtils.getInstance(LMGJUser.getLMGJUser().invited_code).put("BANK_LIST", response.json);
        }
    }


    class BankCardDefaultTask extends BaseAsyncTask {
        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return BankCardModel.bankCardDefault(id);
        }

        /**
         * On success the list is reloaded so the new default shows; on failure the list is left as
         * it is.
         */
        @Override
        protected void onSuccess(APIResponse response) {
            mMyDebitCardUi.getLoadingView().hide();
            doWork();
        }

        @Override
        protected void onAPIError(APIResponse response) {
            super.onAPIError(response);
            mMyDebitCardUi.getLoadingView().hide();
        }

        @Override
        protected void onError(@Nullable Exception error) {
            super.onError(error);
            mMyDebitCardUi.getLoadingView().hide();
        }
    }

    class BankCardUnbindTask extends BaseAsyncTask {
        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return BankCardModel.bankCardUnbind(id);
        }

        @Override
        protected void onAPIError(APIResponse response) {
            super.onAPIError(response);
            mMyDebitCardUi.getLoadingView().hide();
        }

        /**
         * Reloading after a successful unbind drops the removed card from the list.
         */
        @Override
        protected void onSuccess(APIResponse response) {
            mMyDebitCardUi.getLoadingView().hide();
            doWork();
        }

        @Override
        protected void onError(@Nullable Exception error) {
            super.onError(error);
            mMyDebitCardUi.getLoadingView().hide();

        }
    }

}
