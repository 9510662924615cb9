package com.elnoro.guanjia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elnoro.guanjia.module.main.MainActivity;
import com.elnoro.guanjia.util.LogUtil;

/**
 * 类说明： 监测网络状态变化广播接收者
 */

public class IntentReceiver extends BroadcastReceiver {
    public interface NetChangeListener {
        void onChangeListener(boolean isAvailable);
    }

    NetChangeListener listener;

    public IntentReceiver() {
        listener = MainActivity.listener;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        //获得ConnectivityManager对象
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr != null) {
            //获取当前活动网络的NetworkInfo对象
            NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();

            if (activeNetInfo != null && activeNetInfo.isConnected() && activeNetInfo.getState() == NetworkInfo.State.CONNECTED) {
                LogUtil.i("网络可用");
                listener.onChangeListener(true);
                return;
            }

        }
        LogUtil.i("网络不可用");
        listener.onChangeListener(false);

    }
}
