/*
 * Receives WeChat Pay results. onCreate and onNewIntent pass the incoming intent to the WeChat
 * API, which calls back onReq or onResp on this activity. A pay response with errCode 0 broadcasts
 * a WX_PAY_RESULT event with result 1 and shows a success toast. Any other code shows a failure
 * toast, and both cases finish the activity.
 */
package com.elnoro.guanjia.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.module.main.home.model.entity.EventBean;
import com.elnoro.guanjia.util.LMGJUser;
import com.elnoro.guanjia.util.LogUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler{
	
	/**
	 * Created in onCreate, and reused by onNewIntent when a later intent arrives.
	 */
	private IWXAPI api;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

	@Override
	public void onReq(BaseReq req) {
		LogUtil.i("wxpay request");
	}

	@Override
	public void onResp(BaseResp resp) {
		// Responses of any other type are ignored and leave the activity open.
		if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			if(resp.errCode == 0 ) {
				EventBean eventBean = new EventBean();
				eventBean.type = "WX_PAY_RESULT";
				eventBean.result = 1;
				LMGJUser.sendUserInfoUpdateBroadcastReceiver(this, eventBean);
				Toast.makeText(this, "支付成功", Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(this, "支付失败", Toast.LENGTH_LONG).show();
			}
			finish();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Updating the stored intent keeps getIntent in line with the intent now being handled.
		setIntent(intent);
	    api.handleIntent(intent, this);
	}
}
