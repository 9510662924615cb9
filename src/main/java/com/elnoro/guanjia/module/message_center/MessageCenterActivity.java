package com.elnoro.guanjia.module.message_center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseAsyncTask;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.module.main.home.model.entity.EventBean;
import com.elnoro.guanjia.module.message_center.model.MessageModel;
import com.elnoro.guanjia.module.message_center.model.entity.MessageCountResponse;
import com.elnoro.guanjia.module.message_center.ui.MessageCenterActivityUi;
import com.elnoro.guanjia.util.JMessageUtil;
import com.elnoro.guanjia.util.LMGJUser;
import com.elnoro.guanjia.util.SPUtils;

public class MessageCenterActivity extends BaseActivity implements View.OnClickListener {


    public static void getNewIntent(Context context) {
        Intent intent = new Intent(context, MessageCenterActivity.class);
        context.startActivity(intent);
    }

    private MessageCenterActivityUi mUi;

    int count_personal = 0;
    int count_notice = 0;
    int count_activity = 0;

    SPUtils instance = SPUtils.getInstance("" + LMGJUser.getLMGJUser().user_id);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        registerUserUpdateBroadcastReceiver();

        mUi = new MessageCenterActivityUi(this);
        mUi.setBackAction(true);
        mUi.getTitlebar().setRightTextOnClickListenter(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUi.getTitlebar().getRightTextView().setClickable(false);
                // counts are only known once the first load has finished
                if (mData != null) {
                    mData.activity.count = 0;
                    mData.personal.count = 0;
                    mData.notice.count = 0;
                    mUi.setCount(mData);
                }
                JMessageUtil.resetUnread();
                new MarkReadTask().execute(MessageCenterActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        doWork();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cv_sys_msg:
                SystemMsgActivity.getNewIntent(this);
                break;
            case R.id.cv_popular_activity:
                PopularActivitiesActivity.getNewIntent(this);
                break;
            case R.id.cv_announcement:
                AnnouncementDetailActivity.getNewIntent(this);
                break;
            default:
                break;
        }
    }

    public void doWork() {
        mUi.getLoadingView().show();
        new GetMessageCount().execute(this);
    }

    class MarkReadTask extends BaseAsyncTask {
        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return MessageModel.markRead("", 1);
        }

        @Override
        protected void onSuccess(APIResponse apiResponse) {
            mUi.getTitlebar().getRightTextView().setClickable(true);
            instance.put("MSG_ACTIVITY", 0);
            instance.put("MSG_PERSONAL", 0);
            instance.put("MSG_NOTICE", 0);
        }

        @Override
        protected void onError(@Nullable Exception e) {
            super.onError(e);
            mUi.getTitlebar().getRightTextView().setClickable(true);
        }

        @Override
        protected void onAPIError(APIResponse apiResponse) {
            super.onAPIError(apiResponse);
            mUi.getTitlebar().getRightTextView().setClickable(true);
        }
    }


    private MessageCountResponse mData;


    class GetMessageCount extends BaseAsyncTask {
        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return MessageModel.getMessageCount();
        }

        @Override
        protected void onSuccess(APIResponse apiResponse) {
            if (apiResponse.data != null) {
                ((MessageCountResponse) apiResponse.data).notice.count = instance.getInt("MSG_NOTICE", 0);
                ((MessageCountResponse) apiResponse.data).activity.count = instance.getInt("MSG_ACTIVITY", 0);
                instance.put("MSG_PERSONAL", ((MessageCountResponse) apiResponse.data).personal.count);

                mData = ((MessageCountResponse) apiResponse.data);
                count_activity = mData.activity.count;
                count_notice = mData.notice.count;
                count_personal = mData.personal.count;
                mUi.setCount((MessageCountResponse) apiResponse.data);
            }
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
    public void onUserUpdate(Intent intent) {
        super.onUserUpdate(intent);
        EventBean evt = intent.getParcelableExtra("eventBean");
        switch (evt.type) {
            case "MSG_PERSONAL":
                count_personal = instance.getInt("MSG_PERSONAL");
                mUi.setBadgeCount(mUi.bv_sys_msg,count_personal);
                break;

        }
    }
}
