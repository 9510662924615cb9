package com.elnoro.guanjia.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.elnoro.guanjia.module.main.MainActivity;
import com.elnoro.guanjia.module.web.WebActivity;
import com.elnoro.guanjia.util.LMGJUser;
import com.elnoro.guanjia.util.LogUtil;
import com.elnoro.guanjia.util.SPUtils;
import com.elnoro.guanjia.util.ValidateUtil;

public class PushMsgReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		LMGJUser user=LMGJUser.getLMGJUser();
		if (user==null)return;
		SPUtils spUtils=SPUtils.getInstance(user.user_id+"");
		Bundle bundle= intent.getExtras();
		LogUtil.i("------ push");
		if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
			String extra=bundle.getString("cn.jpush.android.EXTRA");
			if (extra.equals("{}")){
				return;
			}

			PushMsg msg=new Gson().fromJson(extra,PushMsg.class);
			if (msg==null)return;
			if (msg.msg_type.equals("0003")){
				saveActivityCount(spUtils);
			}else if (msg.msg_type.equals("0002")){
				saveNoticeCount(spUtils);
			}
		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			String extra=bundle.getString("cn.jpush.android.EXTRA");
			if (extra.equals("{}")){
				Intent mainIntent=new Intent(context,MainActivity.class);
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(mainIntent);
				return;
			}

			PushMsg msg=new Gson().fromJson(extra,PushMsg.class);
			String web_url=msg.web_url;
			// 消息核心处理，跳转处理
			if (msg.msg_type.equals("0002") || msg.msg_type.equals("0003")) {
				if (msg.msg_type.equals("0002")){
					removeNoticeCount(spUtils);
				}else if (msg.msg_type.equals("0003")){
					removeActivityCount(spUtils);
				}
				Intent[] intents;
				intents = new Intent[2];
				intents[0]=new Intent(context,MainActivity.class);
				intents[0].addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intents[1]=new Intent(context, WebActivity.class);
				intents[1].putExtra("KEY_URL",web_url);
				intents[1].addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (LMGJUser.isBackground()){
					if (ValidateUtil.isEmpty(web_url)){
						context.startActivity(intents[0]);
					}else {
						context.startActivities(intents);
					}
				}else {
					if (ValidateUtil.isEmpty(web_url)){
						context.startActivity(intents[0]);
					}else {
						context.startActivities(intents);
					}
				}
			}
		}


	}
	private void saveNoticeCount(SPUtils utils){
		int count=utils.getInt("MSG_NOTICE",0);
		utils.put("MSG_NOTICE",count+1);
	}
	private void removeNoticeCount(SPUtils utils){
		int count=utils.getInt("MSG_NOTICE",0);
		utils.put("MSG_NOTICE",count-1);
	}
	private void saveActivityCount(SPUtils utils){
		int count=utils.getInt("MSG_ACTIVITY",0);
		utils.put("MSG_ACTIVITY",count+1);
	}
	private void removeActivityCount(SPUtils utils){
		int count=utils.getInt("MSG_ACTIVITY",0);
		utils.put("MSG_ACTIVITY",count-1);
	}

}
