/*
 * Shows the user's invitation count and a paged list of directly invited users, with
 * pull-to-refresh and load-more. Each doWork starts two tasks at once: InvitedNumberTask for the
 * count and DirectBeInvitedTask for the page held in page. The page counter and the isRefrsh flag
 * are shared state. onRefresh resets to page 1, onLoadMore advances the page, and the list task's
 * callbacks settle both.
 */
package com.elnoro.guanjia.module.main.me;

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
import com.elnoro.guanjia.module.main.me.model.InvitedModel;
import com.elnoro.guanjia.module.main.me.model.entity.InviteNumberBean;
import com.elnoro.guanjia.module.main.me.ui.MyRecommentedUi;

import java.util.List;

public class MyRecommendActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    private MyRecommentedUi mMyRecommentUi;
    int page = 1;
    public static void getNewIntent(Context context) {
        Intent intent = new Intent(context, MyRecommendActivity.class);
        // NEW_TASK lets callers start this screen from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_recommend);
        setStatusTransparent();
        mMyRecommentUi = new MyRecommentedUi(this);
        // This activity is both the refresh listener and the load-more listener.
        mMyRecommentUi.setAdapter(this, this);
        mMyRecommentUi.setBackAction(true);
        doWork();
    }
    /**
     * True during a pull-to-refresh so doWork skips the full-screen loading view; only
     * DirectBeInvitedTask sets it back to false.
     */
    public boolean isRefrsh = false;
    public void doWork() {
        if (!isRefrsh) {
            mMyRecommentUi.getLoadingView().show();
        }
        // Both tasks run on every call, so load-more also fetches the invitation count again;
        // whichever task finishes hides the loading view.
        new InvitedNumberTask().execute(this);
        new DirectBeInvitedTask().execute(this);
    }
    @Override
    public void onLoadMore() {
        // Advanced before the request; on failure the list task steps it back.
        page++;
        doWork();
    }

    @Override
    public void onRefresh() {
        isRefrsh = true;
        page = 1;
        doWork();
    }

    class InvitedNumberTask extends BaseAsyncTask {
        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return InvitedModel.invitedNumber();
        }

        @Override
        protected void onSuccess(APIResponse response) {
            mMyRecommentUi.getLoadingView().hide();
            if (response.data != null) {
                mMyRecommentUi.setInvitedNumber((InviteNumberBean)response.data);
            }
        }

        @Override
        protected void onAPIError(APIResponse response) {
            super.onAPIError(response);
            mMyRecommentUi.getLoadingView().hide();
        }

        @Override
        protected void onError(@Nullable Exception error) {
            super.onError(error);
            mMyRecommentUi.getLoadingView().hide();
        }
    }

    class DirectBeInvitedTask extends BaseAsyncTask {
        @Override
        protected APIResponse doWorkBackground() throws Exception {
            // The first argument is fixed at 0; page is read when the task runs, so it reflects
            // the latest onRefresh or onLoadMore.
            return InvitedModel.directBeInvited(0, page);
        }

        @Override
        protected void onSuccess(APIResponse response) {
            mMyRecommentUi.getLoadingView().hide();
            List list = (List) response.data;
            // Page 1 replaces the list contents when rows came back; later pages append, and an
            // empty later page marks the end of load-more.
            if (page == 1) {
                if (list != null && list.size() > 0) {
                    mMyRecommentUi.clearData();
                    mMyRecommentUi.add(list);
                }
                mMyRecommentUi.setRefreshCompled();
            } else {
                if (list != null && list.size() > 0) {
                    mMyRecommentUi.add(list);
                    mMyRecommentUi.setRefreshCompled();
                } else {
                    mMyRecommentUi.setLoadMoreEnd();
                }
            }
            isRefrsh = false;
        }
        @Override
        protected void onAPIError(APIResponse response) {
            super.onAPIError(response);
            // Undoes the advance from onLoadMore so the next load-more asks for the same page
            // again: a failed request for page 3 sets page back to 2, and the next onLoadMore
            // requests 3 again. Page 1 is never decremented.
            if (page > 1) page--;
            mMyRecommentUi.getLoadingView().hide();
            mMyRecommentUi.setRefreshCompled();
            isRefrsh = false;
        }

        @Override
        protected void onError(@Nullable Exception error) {
            super.onError(error);
            if (page > 1) page--;
            mMyRecommentUi.getLoadingView().hide();
            mMyRecommentUi.setRefreshCompled();
            isRefrsh = false;
        }
    }
}
