/*
 * Shows a paged, status-filtered list of income transactions. onCreate builds the
 * InComeTransactionDetailUi and starts the first load. Filter buttons, pull-to-refresh and
 * load-more all change the shared page and currStatus fields and then call doWork, which shows the
 * loading view and runs TradeDetailTask. The task reads both fields in the background request and
 * again in its callbacks: page 1 replaces the list, later pages append, and a failed later page is
 * stepped back.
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
import com.elnoro.guanjia.module.main.me.ui.InComeTransactionDetailUi;

import java.util.List;

public class IncomeTransactionDetailActivity extends BaseActivity  implements View.OnClickListener,OnRefreshListener, OnLoadMoreListener {

    private InComeTransactionDetailUi mTransctionDetailUi;
    /**
     * Page sent to tradeDetail. A value of 1 makes the result rebuild the list from scratch, and
     * any higher value appends to it.
     */
    int page = 1;
    /**
     * Status code sent to tradeDetail. It starts at 0, the same value the all button sets.
     */
    int currStatus = 0;
    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so the activity can also be started from a Context that is not
     * an Activity.
     */
    public static void getNewIntent(Context mContext) {
        Intent intent = new Intent(mContext, IncomeTransactionDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_detail);
        mTransctionDetailUi = new InComeTransactionDetailUi(this);
        mTransctionDetailUi.setBackAction(true);
        mTransctionDetailUi.setAdapter(this,this);
        doWork();
    }

    public void doWork(){
        mTransctionDetailUi.getLoadingView().show();
        new TradeDetailTask().execute(this);
    }

    @Override
    public void onClick(View v) {
        // Each filter resets page to 1 so its result replaces the list, stores its status code and
        // highlights a tab. The index passed to setSelect does not follow button order: processing
        // uses 2 and success uses 1.
        switch (v.getId()){
            case R.id.btn_all:
            page = 1;
                mTransctionDetailUi.setSelect(0);
                currStatus  = 0;
                doWork();
                break;
            case R.id.btn_processing:
                page = 1;
                mTransctionDetailUi.setSelect(2);
                currStatus  = 5001;
                doWork();
                break;
            case R.id.btn_sucess:
                currStatus  = 5002;
                page = 1;
                mTransctionDetailUi.setSelect(1);
                doWork();
                break;
            case R.id.btn_fail:
                currStatus  = 5003;
                page = 1;
                mTransctionDetailUi.setSelect(3);
                doWork();
                break;
            default:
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
        // Page is advanced before the request. If the request fails, the error callbacks step it
        // back so the same page is asked for again. For example, page 3 fails, page returns to 2,
        // and the next load-more requests 3 again.
        page++;
        doWork();
    }

    class TradeDetailTask extends BaseAsyncTask{
        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return AccountModel.tradeDetail(currStatus,page);

        }

        @Override
        protected void onSuccess(APIResponse response) {
            // A null or empty list on page 1 clears the list and shows the empty view. On a later
            // page it only marks the end of the data and keeps what is already shown.
            if(response.data!=null&&((List)response.data).size()>0){
                if(page==1){
                    mTransctionDetailUi.clear();
                    // Resets the no-more flag that an earlier exhausted load may have set, so
                    // paging works again after a refresh or filter change.
                    mTransctionDetailUi.setNoMore(false);
                    mTransctionDetailUi.addData((List) response.data,true);
                    mTransctionDetailUi.setRefrshCompled();
                }
                else {
                    mTransctionDetailUi.addData((List) response.data,false);
                    mTransctionDetailUi.setRefrshCompled();
                }
            }
            else {
                if(page==1){
                    mTransctionDetailUi.clear();
                    mTransctionDetailUi.setRefrshCompled();
                    mTransctionDetailUi.setEmptyView();
                }
                else {
                    mTransctionDetailUi.setNoMore(true);
                }
            }
            mTransctionDetailUi.getLoadingView().hide();
        }

        @Override
        protected void onAPIError(APIResponse response) {
            super.onAPIError(response);
            // The guard keeps page from dropping below 1 when the first page fails.
            if (page > 1) page--;
            mTransctionDetailUi.setRefrshCompled();
            mTransctionDetailUi.getLoadingView().hide();
        }

        @Override
        protected void onError(@Nullable Exception exception) {
            super.onError(exception);
            if (page > 1) page--;
            mTransctionDetailUi.setRefrshCompled();
            mTransctionDetailUi.getLoadingView().hide();
        }
    }
}
