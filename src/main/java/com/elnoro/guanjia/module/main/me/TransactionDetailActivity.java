/*
 * Shows a paged list of trade records that can be filtered by status. Each filter tap,
 * pull-to-refresh and load-more changes the shared page and currStatus fields and then calls
 * doWork. doWork starts a TradeDetailTask, which fetches that page through
 * RepaymentAccountModel.tradeDetail. The task's callbacks then replace the list, append to it,
 * show the empty view or mark the end. On failure they undo a page step.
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
import com.elnoro.guanjia.module.main.me.model.RepaymentAccountModel;
import com.elnoro.guanjia.module.main.me.ui.TransactionDetailUi;

import java.util.List;

public class TransactionDetailActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    /**
     * UI helper that owns the list, the filter buttons and the loading and refresh indicators; it
     * is created in onCreate and used by every callback below.
     */
    private TransactionDetailUi mTransctionDetailUi;

    /**
     * One-based page number sent with the next request. It is reset to 1 whenever the list must be
     * rebuilt from the start.
     */
    int page = 1;
    /**
     * Status filter sent with every request. It starts at 0, which the tradeDetail endpoint doc
     * describes as all statuses.
     */
    int currStatus = 0;

    /**
     * Starts this screen from the given context rather than returning an Intent.
     */
    public static void getNewIntent(Context mContext) {
        mContext.startActivity(new Intent(mContext, TransactionDetailActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the UI helper is built, and the helper's adapter is wired
        // before the first fetch, so the first result has a list to land in.
        setContentView(R.layout.activity_transaction_detail);
        mTransctionDetailUi = new TransactionDetailUi(this);
        mTransctionDetailUi.setBackAction(true);
        mTransctionDetailUi.setAdapter(this,this);
        doWork();
    }

    public void doWork() {
        // The task reads page and currStatus when its background step runs, so both fields must be
        // set before this call, as every caller here does.
        new TradeDetailTask().execute(this);
    }

    @Override
    public void onClick(View v) {
        // Each filter resets page to 1, which makes onSuccess replace the list rather than append
        // to it. The index given to setSelect is the button's position and is chosen apart from
        // the status code, e.g. the processing button selects 2 but sends 4001.
        switch (v.getId()) {
            case R.id.btn_all:
                page = 1;
                mTransctionDetailUi.setSelect(0);
                currStatus = 0;
                doWork();
                break;
            case R.id.btn_processing:
                page = 1;
                mTransctionDetailUi.setSelect(2);
                currStatus = 4001;
                doWork();
                break;
            case R.id.btn_sucess:
                currStatus = 4002;
                page = 1;
                mTransctionDetailUi.setSelect(1);
                doWork();
                break;
            case R.id.btn_fail:
                currStatus = 4003;
                page = 1;
                mTransctionDetailUi.setSelect(3);
                doWork();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Restarts from the first page and keeps the current status filter.
        page = 1;
        doWork();
    }

    @Override
    public void onLoadMore() {
        // Asks for the next page. A failed request steps the counter back, so the page is asked again.
        page++;
        doWork();
    }

    class TradeDetailTask extends BaseAsyncTask {

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            // The request uses the field values current at this moment, e.g. status 4002 and page
            // 3 after a success-filter tap followed by two load-mores.
            return RepaymentAccountModel.tradeDetail(currStatus, page);
        }

        @Override
        protected void onSuccess(APIResponse response) {
            // The raw cast holds because tradeDetail's TypeToken parses data as a List. A null
            // data or an empty list takes the else branch.
            if (null != response.data && ((List) response.data).size() > 0) {
                // For page 1, the no-more flag is cleared and the list is replaced (true). Later
                // pages append (false).
                if (page == 1) {
                    mTransctionDetailUi.setNoMore(false);
                    mTransctionDetailUi.addData((List) response.data, true);
                } else {
                    mTransctionDetailUi.addData((List) response.data, false);
                }
            } else {
                // An empty first page clears old rows and shows the empty view. An empty later
                // page only marks the end, and page keeps its value, e.g. it stays 3.
                if (page == 1) {
                    mTransctionDetailUi.clear();
                    mTransctionDetailUi.setRefrshCompled();
                    mTransctionDetailUi.setEmptyView();
                } else {
                    mTransctionDetailUi.setNoMore(true);
                }
            }
            // Every success path stops the refresh indicator and hides the loading view.
            mTransctionDetailUi.setRefrshCompled();
            mTransctionDetailUi.getLoadingView().hide();
        }

        @Override
        protected void onAPIError(APIResponse response) {
            super.onAPIError(response);
            // The request failed, so the page step from onLoadMore is undone. The > 1 guard keeps
            // page at least 1, e.g. a failed page 3 goes back to 2, but a failed refresh of page 1
            // stays 1.
            if (page > 1) page--;
            mTransctionDetailUi.setRefrshCompled();
            mTransctionDetailUi.getLoadingView().hide();
        }

        @Override
        protected void onError(@Nullable Exception e) {
            super.onError(e);
            // Same rollback and indicator reset as onAPIError, for exceptions thrown while the
            // request runs.
            if (page > 1) page--;
            mTransctionDetailUi.setRefrshCompled();
            mTransctionDetailUi.getLoadingView().hide();
        }
    }
}
