/*
 * Poster gallery screen that loads pages of GalleryBean into ShareUi through LoginModel.gallery,
 * with 2 as the first argument and the current page. The page field is shared by the listener
 * callbacks and the task. onRefresh resets it to 1, onLoadMore raises it before requesting, and a
 * failed request steps it back.
 */
package com.elnoro.guanjia.module.main.share;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseAsyncTask;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.module.login.model.LoginModel;
import com.elnoro.guanjia.module.main.home.model.entity.GalleryBean;
import com.elnoro.guanjia.module.main.share.ui.ShareUi;

import java.util.List;

public class SharePostersActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    private ShareUi mShareUi;
    /**
     * One-based page number, read by the task when it runs in the background.
     */
    private int page=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_posters);
        mShareUi = new ShareUi(this);
        mShareUi.setBackAction(true);
        mShareUi.setAdapter(this, this);
        getDate();
    }

    public class GalleryTask extends BaseAsyncTask
    {

        @Override
        protected APIResponse doWorkBackground()throws Exception
        {
            // Reads page at run time, so it sees the value just set by onRefresh or onLoadMore.
            return LoginModel.gallery(2,page);
        }

        @Override
        protected void onSuccess(APIResponse result) {

            List<GalleryBean> list=(List<GalleryBean>)result.data;
            if(list!=null&&list.size()>0)
            {
                // Page 1 replaces the shown data, and later pages are appended.
                if(page==1)
                {
                    mShareUi.clearData();
                    mShareUi.addData(list);
                }
                else
                {
                    mShareUi.addData(list);
                }
            }
            else if(page!=1)
            {
                mShareUi.setNoMore(true);
            }
            // Ends the refresh or load-more indicator after any successful response, empty or not;
            // the error paths end it too.
            mShareUi.setRefreshCompled();

        }

        @Override
        protected void onAPIError(APIResponse error) {
            super.onAPIError(error);
            // Undoes the load-more step, so if page 3 fails, page goes back to 2 and the next
            // load-more asks for 3 again. Page 1 stays at 1.
            if (page > 1) page--;
            mShareUi.getLoadingView().hide();
            mShareUi.setRefreshCompled();

        }

        @Override
        protected void onError(@Nullable Exception e) {
            super.onError(e);
            if (page > 1) page--;
            mShareUi.getLoadingView().hide();
            mShareUi.setRefreshCompled();
        }

    }

    public void getDate() {
        new GalleryTask().execute(this);
    }

    @Override
    public void onLoadMore() {
        // Moves to the next page before the request, and the task's error paths undo this step.
        page++;
        getDate();
    }

    @Override
    public void onRefresh() {
        page=1;
        getDate();
    }
}
