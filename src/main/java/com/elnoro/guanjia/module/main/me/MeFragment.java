/*
 * Drives the personal-center tab: it loads the user's profile into MeUi, keeps an unread-message
 * badge current and sends taps on profile entries to other screens. GetUserInfoTask loads the
 * profile. It is started from onViewCreated, and through doWork from onResume when logged in, from
 * pull-to-refresh and from RE_CONNECTION broadcasts. doWork holds its task in mTask until a
 * callback clears it, so it starts at most one task at a time. GetMessageCount sets the badge by
 * adding the server count and the locally stored counts. Broadcasts reach onUserUpdate once
 * onViewCreated has registered the receiver.
 */
package com.elnoro.guanjia.module.main.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseAsyncTask;
import com.elnoro.guanjia.base.baseclass.BaseFragment;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.module.login.model.LoginModel;
import com.elnoro.guanjia.module.main.home.model.entity.EventBean;
import com.elnoro.guanjia.module.main.me.model.entity.UserMsgBean;
import com.elnoro.guanjia.module.main.me.ui.MeUi;
import com.elnoro.guanjia.module.message_center.MessageCenterActivity;
import com.elnoro.guanjia.module.message_center.model.MessageModel;
import com.elnoro.guanjia.module.message_center.model.entity.MessageCountResponse;
import com.elnoro.guanjia.module.service.ServiceActivity;
import com.elnoro.guanjia.util.LMGJUser;
import com.elnoro.guanjia.util.LogUtil;
import com.elnoro.guanjia.util.SPUtils;

public class MeFragment extends BaseFragment implements View.OnClickListener, OnRefreshListener {
    private MeUi mMeUi;
    /**
     * Non-null while a profile request started by doWork is pending. Each of the task's three
     * callbacks sets it back to null so the next doWork can start another.
     */
    private GetUserInfoTask mTask;
    private UserMsgBean msgBean;

    public MeFragment() {

    }

    public static MeFragment newInstance(String param1, String param2) {
        MeFragment fragment = new MeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Both requests are made only for a logged-in user, so nothing is fetched on resume while
        // logged out.
        if (LMGJUser.isLogin()) {
            doWork();
            getMessageCount();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMeUi = new MeUi(this, this);
        mMeUi.getTitlebar().setRightTextOnClickListenter(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeMsgActivity.getNewIntent(getContext());
            }
        });
        // Registers for the broadcasts handled in onUserUpdate before the first load starts.
        registerUserUpdateBroadcastReceiver();
        // This first load bypasses mTask, so a doWork call from onResume can run alongside it.
        getUserInfo();

    }

    public void getUserInfo() {
        new GetUserInfoTask().execute(getBaseActivity());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Calls setInfo once the activity exists. This is the same call made when a login
        // broadcast arrives.
        mMeUi.setInfo();
    }

    public void doWork() {
        // Skips the request while one started here is still pending, so repeated resumes or
        // refresh pulls do not stack up requests.
        if (mTask == null) {
            mTask = new GetUserInfoTask();
            mTask.execute(getBaseActivity());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head:
                MeMsgActivity.getNewIntent(getContext());
                break;
            case R.id.cl_upgrade:
                // Upgrade and help taps do not open a screen here. Each sends an EventBean through
                // LMGJUser's broadcast, carrying the type JUMP_TO_SHARE or REQUEST_HELP.
                EventBean eventBean = new EventBean("JUMP_TO_SHARE", null);
                LMGJUser.sendUserInfoUpdateBroadcastReceiver(getContext(), eventBean);
                break;
            case R.id.tv_detail:
                IncomeTransactionDetailActivity.getNewIntent(getContext());
                break;
            case R.id.tv_withdrawal:
                // Passes the balance cached on LMGJUser, which GetUserInfoTask overwrites after
                // each successful load.
                InComeWithdrawalActivity.getNewIntent(getContext(), InComeWithdrawalActivity.ACCOUNT_EARNINGS, LMGJUser.getLMGJUser().account_balance, 0, "提现");
                break;
            case R.id.sv_my_income:
                MyIncomeActivity.getNewIntent(getContext());
                break;
            case R.id.sv_recommend:
                MyRecommendActivity.getNewIntent(getContext());
                break;
            case R.id.sv_cards:
                MyDebitCardActivity.getNewIntent(getContext());
                break;
            case R.id.sv_repayment_account:
                RepaymentAccountMoneyActivity.getNewIntent(getContext());
                break;
            case R.id.sv_service:
                ServiceActivity.getNewIntent(getContext());
                break;
            case R.id.sv_setting:
                SettingActivity.getNewIntent(getContext());
                break;
            case R.id.sv_help:
                EventBean bean = new EventBean();
                bean.type = "REQUEST_HELP";
                LMGJUser.sendUserInfoUpdateBroadcastReceiver(getContext(),bean);
                break;
            case R.id.sv_message_center:
                MessageCenterActivity.getNewIntent(getContext());
                break;
        }
    }


    @Override
    public void onRefresh() {
        doWork();
    }

    @Override
    public void onUserUpdate(Intent intent) {
        super.onUserUpdate(intent);
        // The event type picks the action: login calls setInfo, UP_UNREAD_COUNT reloads only the
        // badge, and RE_CONNECTION reloads both profile and badge if the user is still logged in.
        // Any other type is ignored.
        EventBean bean = intent.getParcelableExtra("eventBean");
        if (bean.type.equals("login")) {
            mMeUi.setInfo();
        } else if (bean.type.equals("UP_UNREAD_COUNT")) {
            getMessageCount();
        } else if (bean.type.equals("RE_CONNECTION")) {
            if (LMGJUser.isLogin()) {
                doWork();
                getMessageCount();
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d("me onPause");
    }

    public void getMessageCount() {
        new GetMessageCount().execute(getBaseActivity());
    }


    class GetMessageCount extends BaseAsyncTask {
        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return MessageModel.getMessageCount();
        }

        @Override
        protected void onSuccess(APIResponse response) {
            if (response.data != null) {
                // The result is dropped when MeUi has not been created yet, since there is no view
                // to put the badge on.
                if (mMeUi == null) return;
                MessageCountResponse msg = (MessageCountResponse) response.data;
                int personal = msg.personal.count;
                // Notice and activity counts are read from preferences keyed by the user id, while
                // the personal count comes from the server. The badge shows their sum: for
                // example, 2 personal, 1 notice and 0 activity show 3.
                SPUtils spUtils = SPUtils.getInstance(LMGJUser.getLMGJUser().user_id + "");
                int notice = spUtils.getInt("MSG_NOTICE", 0);
                int activityLocal = spUtils.getInt("MSG_ACTIVITY", 0);
                mMeUi.showBadge(personal + notice + activityLocal);
            }
        }

        @Override
        protected void onAPIError(APIResponse response) {
            super.onAPIError(response);
        }

        @Override
        protected void onError(@Nullable Exception exception) {
            super.onError(exception);
        }
    }

    class GetUserInfoTask extends BaseAsyncTask {
        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return LoginModel.getUserInfo();
        }

        @Override
        protected void onSuccess(APIResponse response) {
            mMeUi.setMsgDate((UserMsgBean) response.data);
            msgBean = (UserMsgBean) response.data;
            // Copies the new balance into the shared LMGJUser so the withdrawal entry in onClick
            // starts with it.
            LMGJUser.getLMGJUser().account_balance = msgBean.account_balance;
            // Cleared on success, API error and exception alike, so a finished task does not block
            // later doWork calls.
            mTask = null;
            mMeUi.setRefreshComplete();
        }

        @Override
        protected void onAPIError(APIResponse response) {
            super.onAPIError(response);
            mTask = null;
            mMeUi.setRefreshComplete();
        }

        @Override
        protected void onError(@Nullable Exception exception) {
            super.onError(exception);
            mTask = null;
            mMeUi.setRefreshComplete();
        }
    }
}
