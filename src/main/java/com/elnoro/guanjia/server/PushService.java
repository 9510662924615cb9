package com.elnoro.guanjia.server;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.NotificationClickEvent;

import com.google.gson.Gson;
import com.elnoro.guanjia.module.im.model.MsgEvent;
import com.elnoro.guanjia.module.main.MainActivity;
import com.elnoro.guanjia.module.main.WelcomeActivity;
import com.elnoro.guanjia.module.main.home.RepaymentPlanDetailsActivity;
import com.elnoro.guanjia.module.main.home.model.entity.EventBean;
import com.elnoro.guanjia.module.main.me.CashierDetailActivity;
import com.elnoro.guanjia.module.main.me.FriendUpgradeActivity;
import com.elnoro.guanjia.module.main.me.IncomeTransactionDetailActivity;
import com.elnoro.guanjia.module.main.me.MyRecommendActivity;
import com.elnoro.guanjia.module.web.WebActivity;
import com.elnoro.guanjia.util.CountDownTimerUtils;
import com.elnoro.guanjia.util.LMGJUser;
import com.elnoro.guanjia.util.LogUtil;
import com.elnoro.guanjia.util.SPUtils;
import com.elnoro.guanjia.util.ValidateUtil;

import java.util.HashMap;

public class PushService extends Service {
    public static Handler mHandle;
    public PushService() {
    }

    PushMsgReceiver receiver;

    @Override
    public void onCreate() {
        super.onCreate();
        register();
        mHandle = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 88：IM通知点击跳转；48：延时打开网页
                if (msg.what == 88) {
                    MsgEvent event = (MsgEvent) msg.obj;
                    handleJumpActivity(event);

                } else if (msg.what == 48) {
                    final HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
                    final String web_url = (String) map.get("web_url");

                    final Intent[] intents;
                    intents = new Intent[2];
                    intents[0] = new Intent(getBaseContext(), WelcomeActivity.class);
                    intents[0].addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intents[1] = new Intent(getBaseContext(), WebActivity.class);
                    intents[1].putExtra("KEY_URL", web_url);
                    CountDownTimerUtils.getCountDownTimer().setMillisInFuture(2000L).setFinishDelegate(
                            new CountDownTimerUtils.FinishDelegate() {
                                @Override
                                public void onFinish() {
                                    if (LMGJUser.isBackground())
                                        getBaseContext().startActivities(intents);
                                    else getBaseContext().startActivity(intents[1]);
                                }
                            }).start();

                }
            }
        };
        JMessageClient.registerEventReceiver(this);
    }

    public void register() {
        receiver = new PushMsgReceiver();
        IntentFilter filter = new IntentFilter();

        filter.setPriority(1000);
        filter.addAction("cn.jpush.android.intent.NOTIFICATION_RECEIVED");

        filter.addCategory(getPackageName());
        registerReceiver(receiver, filter);
    }


    private void handleJumpActivity(MsgEvent event) {
        long orderId = ValidateUtil.isEmpty(event.extras.detail_id) ? 0 : Long.parseLong(event.extras.detail_id);
        Intent intent;
        switch (event.extras.scene) {
            case 1:
                MainActivity.getNewIntent(getBaseContext());
                RepaymentPlanDetailsActivity.getNewIntent(getBaseContext(), orderId, 1002);
                break;
            case 2:
                MainActivity.getNewIntent(getBaseContext());
                RepaymentPlanDetailsActivity.getNewIntent(getBaseContext(), orderId, 1002);
                break;
            case 3:
            case 4:
                MainActivity.getNewIntent(getBaseContext());
                CashierDetailActivity.getNewIntent(getBaseContext());
                break;
            case 5:
                intent = new Intent(getBaseContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplication().startActivity(intent);
                break;
            case 6:
                MainActivity.getNewIntent(getBaseContext());
                MyRecommendActivity.getNewIntent(getBaseContext());
                break;
            case 7:
                //好友还款
                MainActivity.getNewIntent(getBaseContext());
                FriendUpgradeActivity.getNewIntent(getBaseContext(), "好友还款", 2);
                break;
            case 8:
                //好友收银
                MainActivity.getNewIntent(getBaseContext());
                FriendUpgradeActivity.getNewIntent(getBaseContext(), "好友收银", 3);
                break;
            case 9:
                //好友办卡
                MainActivity.getNewIntent(getBaseContext());
                FriendUpgradeActivity.getNewIntent(getBaseContext(), "好友办卡", 6);
                break;
            case 10:
            case 11:
                //好友升级
                MainActivity.getNewIntent(getBaseContext());
                FriendUpgradeActivity.getNewIntent(getBaseContext(), "好友升级", 1);
                break;
            case 12:
                MainActivity.getNewIntent(getBaseContext());
                RepaymentPlanDetailsActivity.getNewIntent(getBaseContext(), orderId, 1003);
                break;
            case 13:
            case 14:
                //交易明细
                MainActivity.getNewIntent(getBaseContext());
                IncomeTransactionDetailActivity.getNewIntent(getBaseContext());
                break;
            case 15:
                MainActivity.getNewIntent(getBaseContext());
                RepaymentPlanDetailsActivity.getNewIntent(getBaseContext(), orderId, 1002);
                break;
        }


    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);

    }


    public void onEvent(MessageEvent event) {
        cn.jpush.im.android.api.model.Message message = event.getMessage();

        long timeStamp = message.getCreateTime();
        int id = message.getId();
        LogUtil.i("im timestamp " + timeStamp);
        LogUtil.i("im id " + id);

        String json = message.getContent().toJson();
        ContentType contentType = message.getContentType();
        switch (contentType) {
            case text:
                MsgEvent msg = new Gson().fromJson(message.getContent().toJson(), MsgEvent.class);
                EventBean bean = new EventBean();
                bean.time = event.getMessage().getCreateTime();

                SPUtils spUtils = SPUtils.getInstance(LMGJUser.getLMGJUser().user_id + "");
                savePersonalCount(spUtils);

                bean.content = msg.extras.content;
                bean.type = "MSG_PERSONAL";
                LMGJUser.sendUserInfoUpdateBroadcastReceiver(getBaseContext(), bean);
                break;
        }
        LogUtil.i("event " + json);
    }

    private void savePersonalCount(SPUtils utils) {
        int count = utils.getInt("MSG_PERSONAL", 0);
        utils.put("MSG_PERSONAL", count + 1);
    }


    public void onEvent(NotificationClickEvent event) {
        cn.jpush.im.android.api.model.Message message = event.getMessage();
        ContentType contentType = message.getContentType();
        switch (contentType) {
            case text:
                LogUtil.i("event click " + event.getMessage().toJson());
                MsgEvent msgEvent = new Gson().fromJson(message.getContent().toJson(), MsgEvent.class);
                Message clickMessage = Message.obtain();
                clickMessage.obj = msgEvent;
                clickMessage.what = 88;
                mHandle.sendMessage(clickMessage);
                break;
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    private LMGJUser.UserUpdateBroadcastReceiver mUserUpdateBroadcastReceiver;

    public void registerUserUpdateBroadcastReceiver() {
        try {
            if (mUserUpdateBroadcastReceiver != null) {
                unregisterReceiver(mUserUpdateBroadcastReceiver);
            }
        } catch (Exception ignored) {
        }
        mUserUpdateBroadcastReceiver = new LMGJUser.UserUpdateBroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onUserUpdate(intent);
            }
        };
        LMGJUser.registerUserUpdateBroadcastReceiver(this, mUserUpdateBroadcastReceiver);
    }

    public void onUserUpdate(Intent intent) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        JMessageClient.unRegisterEventReceiver(this);
        //取消登录
        JMessageClient.logout();
        mHandle.removeCallbacksAndMessages(null);
        mHandle = null;
        if (mUserUpdateBroadcastReceiver != null) {
            unregisterReceiver(mUserUpdateBroadcastReceiver);
            mUserUpdateBroadcastReceiver = null;
        }
        unregisterReceiver(receiver);
        receiver=null;
    }
}
