/*
 * Shows a paged list of cashier records filtered by a status group. The page and currStatus fields
 * are shared between the tab, refresh and load-more handlers and TradeDetailTask, which reads both
 * in the background. Every change of page or filter goes through doWork, which shows the loading
 * view and starts one task. A response for page 1 replaces the list and a response for a later
 * page appends to it. Error handlers undo the page step so the same page can be retried.
 */
package com.elnoro.guanjia.module.main.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseAsyncTask;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.module.main.me.model.AccountModel;
import com.elnoro.guanjia.module.main.me.ui.CasherDetailUi;

import java.util.List;

public class CashierDetailActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener{

    private CasherDetailUi mTransctionDetailUi;

    int page = 1;
    /**
     * Each filter is a bracketed list of status codes kept as text and passed unchanged to
     * AccountModel.cashierDetail. status_all holds all five codes, and status_fail holds two.
     */
    public static String status_all = "[6000,6001,6002,6003,6004]",
                        status_process = "[6001]",
                        status_sucess = "[6002]",
                        status_fail = "[6003,6004]";
    String currStatus = status_all;
    public static void getNewIntent(Context context){
        Intent intent = new Intent(context,CashierDetailActivity.class);
        // NEW_TASK lets this be started from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_detail);

        registerUserUpdateBroadcastReceiver();

        mTransctionDetailUi = new CasherDetailUi(this);
        mTransctionDetailUi.setBackAction(true);
        mTransctionDetailUi.setAdapter(this,this);
        mTransctionDetailUi.getTitlebar().setTitle("收银明细");
        doWork();
    }

    public void doWork(){
        mTransctionDetailUi.getLoadingView().show();
        new TradeDetailTask().execute(this);
    }

    @Override
    public void onClick(View v) {
        // Every tab resets page to 1 so the next response replaces the list. The setSelect indexes
        // do not follow button order: success is 1, processing is 2, fail is 3.
        switch (v.getId()){
            case R.id.btn_all:
                page = 1;

                mTransctionDetailUi.setSelect(0);
                currStatus = status_all;
                doWork();
                break;
            case R.id.btn_processing:
                page = 1;
                mTransctionDetailUi.setSelect(2);
                currStatus = status_process;
                doWork();
                break;
            case R.id.btn_sucess:
                currStatus = status_sucess;
                page = 1;

                mTransctionDetailUi.setSelect(1);
                doWork();
                break;
            case R.id.btn_fail:
                currStatus = status_fail;
                page = 1;

                mTransctionDetailUi.setSelect(3);
                doWork();
                break;
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        doWork();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request. If the request fails, the error handlers step
        // it back, so a retry asks for the same page: a failed load of page 3 leaves page at 2,
        // and the next load-more asks for 3 again.
        page++;
        doWork();
    }

    @Override
    protected void reConnectionNetWork() {
        // After the network returns, the current filter and page are reloaded.
        super.reConnectionNetWork();

        doWork();
    }

    class TradeDetailTask extends BaseAsyncTask{

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return AccountModel.cashierDetail(currStatus,page);
        }

        @Override
        protected void onSuccess(APIResponse response) {
            // Non-empty page 1 clears the old rows, resets the no-more state and adds the new
            // rows. A non-empty later page only appends. An empty page 1 clears the list and shows
            // the empty view, while an empty later page marks the list as having no more.
            if (response.data != null && ((List) response.data).size() > 0){
                if (page == 1){
                    mTransctionDetailUi.clear();
                    mTransctionDetailUi.setNoMore(false);
                    mTransctionDetailUi.addData((List)response.data,true);
                    mTransctionDetailUi.setRefrshCompled();

                }else
                    mTransctionDetailUi.addData((List)response.data,false);

            }else {
                if (page == 1) {
                    mTransctionDetailUi.clear();
                    mTransctionDetailUi.setRefrshCompled();
                    mTransctionDetailUi.setEmptyView();
                }else {
                    mTransctionDetailUi.setNoMore(true);
                }
            }
            // Runs in every branch so the refresh indicator and loading view always end after a
            // response.
            mTransctionDetailUi.setRefrshCompled();
            mTransctionDetailUi.getLoadingView().hide();
        }

        @Override
        protected void onAPIError(APIResponse response) {
            super.onAPIError(response);
            // Only pages above 1 are stepped back, so a failed first page leaves page at 1.
            if (page > 1) page--;
            mTransctionDetailUi.setRefrshCompled();
            mTransctionDetailUi.getLoadingView().hide();

        }

        @Override
        protected void onError(@Nullable Exception e) {
            super.onError(e);
            if (page > 1) page--;
            mTransctionDetailUi.setRefrshCompled();
            mTransctionDetailUi.getLoadingView().hide();
        }
    }
}
