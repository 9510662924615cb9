/*
 * Shows a paged list of card query results with pull-to-refresh and load-more. onCreate builds the
 * UI, registers this activity as both list listener, and fetches the first page. Each fetch runs
 * GetHandleResult, which reads the shared page field in the background and posts it to
 * CreditCardHandleModel. Page 1 results replace the list and later pages append to it. Callers
 * must set page before calling doWork, because the task reads the field only when it runs.
 */
package com.elnoro.guanjia.module.handle_card;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseAsyncTask;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.module.handle_card.model.CreditCardHandleModel;

import java.util.List;

public class ProgressQueryActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener {

    ProgressQueryUi mUi;

    /**
     * Starts the activity directly instead of returning the intent.
     */
    public static void getNewIntent(Context context) {
        Intent intent = new Intent(context, ProgressQueryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress_query);
        mUi = new ProgressQueryUi(this);
        mUi.setBackAction(true);

        mUi.setAdapter(this, this);
        doWork();
    }

    /**
     * Page numbers start at 1. The field is shared between the list callbacks and the background
     * task.
     */
    int page = 1;
    @Override
    public void onLoadMore() {
        // Load-more moves to the next page before fetching it; a failed fetch steps back.
        page++;
        doWork();
    }

    @Override
    public void onRefresh() {
        // The old rows are cleared only once page 1 data arrives, so a failed refresh keeps them
        // on screen.
        page = 1;
        doWork();
    }

    public void doWork() {
        new GetHandleResult().execute(this);
    }

    class GetHandleResult extends BaseAsyncTask {

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return CreditCardHandleModel.getHandleResult(page);
        }

        @Override
        protected void onSuccess(APIResponse returnObj) {
            // Example: page 1 with 3 items clears the list and adds 3 rows. Page 2 with an empty
            // list sets no-more. Page 1 with an empty list changes nothing, so old rows stay.
            if (returnObj.data != null && ((List)returnObj.data).size() > 0) {
                if (page ==1){
                    mUi.clearData();
                }
                mUi.addDatas((List) returnObj.data);
            }else {
                if (page!=1){
                    mUi.setNoMore(true);
                }
            }
            // Runs on every path so the refresh or load-more indicator always stops.
            mUi.onRefrshCompled();
        }

        @Override
        protected void onAPIError(APIResponse response) {
            super.onAPIError(response);
            // Keeps page at least 1. If page 3 fails, it drops back to 2, so the next load-more
            // asks for 3 again.
            if (page > 1) page--;
            mUi.onRefrshCompled();
        }

        @Override
        protected void onError(@Nullable Exception ex) {
            super.onError(ex);
            if (page > 1) page--;
            mUi.onRefrshCompled();
        }
    }
}
