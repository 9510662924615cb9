/*
 * Shows a paged list of card handling entries. page holds the page to request: onRefresh resets it
 * to 1, onLoadMore advances it, and both call doWork, which runs GetHandleListTask for that page.
 * A non-empty page 1 replaces the list, later pages append, and an empty later page marks the end.
 * Loading starts at creation only when logged in, and again on login or reconnection broadcasts.
 * Two buttons open progress query or commission pages, or the login screen when logged out.
 */
package com.elnoro.guanjia.module.handle_card;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseAsyncTask;
import com.elnoro.guanjia.base.baseclass.BaseFragment;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.module.handle_card.model.CreditCardHandleModel;
import com.elnoro.guanjia.module.login.LoginActivity;
import com.elnoro.guanjia.module.main.home.model.entity.EventBean;
import com.elnoro.guanjia.module.main.home.ui.HandleCardUi;
import com.elnoro.guanjia.util.LMGJUser;
import com.elnoro.guanjia.util.ToastUtil;

import java.util.List;

public class HandleCardFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener, View.OnClickListener {
    private HandleCardUi mUi;
    /**
     * One-based page number shared by the listeners and the task, which reads it when its
     * background work runs.
     */
    int page = 1;

    /**
     * Both arguments are ignored; the fragment is returned with no arguments set.
     */
    public static HandleCardFragment newInstance(String param1, String param2) {
        return new HandleCardFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for the user update broadcasts that are delivered to onUserUpdate.
        registerUserUpdateBroadcastReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_handle_card, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mUi = new HandleCardUi(this);
        // This fragment serves as both the load-more and the refresh listener.
        mUi.setAdapter(this, this);
        // A NullPointerException from the login check or doWork is caught and dropped, so the view
        // still appears, just without data.
        try {
            if (LMGJUser.isLogin()) {
                doWork();
            }
        } catch (NullPointerException e) {
        }
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request and stepped back when it fails, so the next load
        // more asks for the same page again.
        page++;
        doWork();
    }

    @Override
    public void onRefresh() {
        // Back to the first page; old items are cleared only when page 1 comes back non-empty, so
        // an empty first page leaves them shown.
        page = 1;
        doWork();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_progress_query:
                // When logged out, a toast and the login screen replace the target page; the same
                // holds for the commission button.
                if (!LMGJUser.isLogin()) {
                    ToastUtil.toastShort("请先登录");
                    LoginActivity.getNewIntent(getContext());
                } else {
                    ProgressQueryActivity.getNewIntent(getContext());
                }


                break;
            case R.id.tv_commission_detail:
                if (!LMGJUser.isLogin()) {
                    ToastUtil.toastShort("请先登录");
                    LoginActivity.getNewIntent(getContext());
                } else {
                    CommissionListActivity.getNewIntent(getContext());
                }


                break;
        }
    }

    public void doWork() {
        new GetHandleListTask().execute(getBaseActivity());
    }

    @Override
    public void onUserUpdate(Intent intent) {
        super.onUserUpdate(intent);
        EventBean mEventBean = intent.getParcelableExtra("eventBean");
        // Both event types reload the current page value rather than page 1; any other type does
        // nothing.
        if (mEventBean.type.equals("login")) {
            doWork();
        } else if (mEventBean.type.equals("RE_CONNECTION")) {
            doWork();
        }
    }

    class GetHandleListTask extends BaseAsyncTask {

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return CreditCardHandleModel.getHandleList(page);
        }

        @Override
        protected void onSuccess(APIResponse response) {
            // Null or empty data on page 1 only ends the refresh; on page 3 it sets no more, and
            // page is not stepped back, so a further load more asks for page 4.
            if (response.data == null || ((List) response.data).size() <= 0) {
                if (page != 1) {
                    mUi.setNoMore(true);
                }
            } else {
                if (page == 1) {
                    mUi.clearData();
                }
                mUi.addDatas((List) response.data);
            }
            mUi.setRefreshComled();
        }

        @Override
        protected void onAPIError(APIResponse response) {
            super.onAPIError(response);
            // Never goes below 1; a failed load of page 2 returns page to 1.
            if (page > 1) page--;
            mUi.setRefreshComled();
        }

        @Override
        protected void onError(@Nullable Exception e) {
            super.onError(e);
            if (page > 1) page--;
            mUi.setRefreshComled();
        }

    }
}
