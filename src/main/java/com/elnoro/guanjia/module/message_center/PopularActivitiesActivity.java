package com.elnoro.guanjia.module.message_center;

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
import com.elnoro.guanjia.module.message_center.model.MessageModel;
import com.elnoro.guanjia.module.message_center.ui.PopularActivitiesUi;
import com.elnoro.guanjia.util.LMGJUser;
import com.elnoro.guanjia.util.SPUtils;

import java.util.List;

public class PopularActivitiesActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    public static void getNewIntent(Context context) {
        Intent intent = new Intent(context, PopularActivitiesActivity.class);
        context.startActivity(intent);
    }

    PopularActivitiesUi mUi;
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_center_detail);
        mUi = new PopularActivitiesUi(this);
        mUi.getTitlebar().setTitle("热门活动");
        mUi.setAdapter(this, this);
        mUi.setBackAction(true);
        doWork();
        SPUtils.getInstance("" + LMGJUser.getLMGJUser().user_id).put("MSG_ACTIVITY", 0);
    }


    @Override
    public void onLoadMore() {
        page++;
        doWork();
    }

    @Override
    public void onRefresh() {
        page = 1;
        doWork();
    }


    public void doWork() {
        new MessageListTask().execute(this);
    }


    class MessageListTask extends BaseAsyncTask {
        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return MessageModel.getMessageList(page, "0003");
        }

        @Override
        protected void onSuccess(APIResponse apiResponse) {
            if (apiResponse.data != null && ((List) apiResponse.data).size() > 0) {
                if (page == 1) mUi.clearData();
                mUi.addData((List) apiResponse.data);
            } else {
                if (page != 1) {
                    mUi.setNoMore();
                } else {
                    mUi.setEmpty();
                }

            }
            mUi.setRefreshComplete();
        }

        @Override
        protected void onError(@Nullable Exception e) {
            super.onError(e);
            mUi.setRefreshComplete();
        }

        @Override
        protected void onAPIError(APIResponse apiResponse) {
            super.onAPIError(apiResponse);
            mUi.setRefreshComplete();
        }
    }
}
