package com.elnoro.guanjia.module.message_center;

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
import com.elnoro.guanjia.module.message_center.model.MessageModel;
import com.elnoro.guanjia.module.message_center.ui.SysMsgDetailUi;
import com.elnoro.guanjia.util.JMessageUtil;

import java.util.ArrayList;
import java.util.List;

public class SystemMsgActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {


    public static void getNewIntent(Context context) {
        Intent intent = new Intent(context, SystemMsgActivity.class);
        context.startActivity(intent);
    }

    SysMsgDetailUi mUi;

    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_center_detail);
        mUi = new SysMsgDetailUi(this);
        mUi.getTitlebar().setTitle("系统消息");
        mUi.setAdapter(this, this);
        mUi.getTitlebar().setRight("全部已读");
        mUi.getTitlebar().setRightTextOnClickListenter(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JMessageUtil.resetUnread();
                mUi.setReadAll();
            }
        });
        mUi.setBackAction(true);
        doWork();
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
            return MessageModel.getMessageList(page, "0001");
        }

        @Override
        protected void onSuccess(APIResponse apiResponse) {
            if (apiResponse.data != null && ((List) apiResponse.data).size() > 0) {
                if (page == 1) mUi.clearData();
                mUi.addData((ArrayList) apiResponse.data);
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

    public void mark(String ids, int type) {
        this.ids = ids;
        this.type = type;
        new FlagReadTask().execute(this);
    }

    public void mrekAll(String ids) {
        this.ids = ids;
        this.type = 1;
        new FlagReadAllTask().execute(this);
    }

    public String ids;
    public int type;

    public class FlagReadTask extends BaseAsyncTask {
        // Taken when the task is made, so a mark() that follows before it runs cannot replace them.
        private final String mIds = ids;
        private final int mType = type;

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return MessageModel.markRead(mIds, mType);
        }

        @Override
        protected void onSuccess(APIResponse apiResponse) {

        }
    }


    public class FlagReadAllTask extends BaseAsyncTask {

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return MessageModel.markRead(ids, type);
        }

        @Override
        protected void onSuccess(APIResponse apiResponse) {
            mUi.getLoadingView().hide();
        }

        @Override
        protected void onAPIError(APIResponse apiResponse) {
            super.onAPIError(apiResponse);
            mUi.getLoadingView().hide();
        }

        @Override
        protected void onError(@Nullable Exception e) {
            super.onError(e);
            mUi.getLoadingView().hide();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUi.removeAct();
    }
}
