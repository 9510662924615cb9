/*
 * Member centre that sells level upgrades through Alipay or WeChat Pay. An upgrade tap stores the
 * target level in curUp and opens PayDialogFragment. The chosen pay type starts a two-task chain:
 * an order task gets signed payment info from MemberModel, keeps it in a field and starts the
 * matching pay task. Alipay's result returns inside AliPayTask, while the WeChat result arrives
 * later as a WX_PAY_RESULT broadcast in onUserUpdate. Both success paths end in upSucess, which
 * sets the cached level from curUp, redraws the status and broadcasts USER_UP.
 */
package com.elnoro.guanjia.module.main.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseAsyncTask;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.module.main.home.PayDialogFragment;
import com.elnoro.guanjia.module.main.home.RealNameAuthActivity;
import com.elnoro.guanjia.module.main.home.model.entity.EventBean;
import com.elnoro.guanjia.module.main.me.model.MemberModel;
import com.elnoro.guanjia.module.main.me.model.entity.AliPayInfoBean;
import com.elnoro.guanjia.module.main.me.model.entity.WXPayInfoBean;
import com.elnoro.guanjia.module.main.me.ui.MemberDetailUi;
import com.elnoro.guanjia.util.LMGJUser;
import com.elnoro.guanjia.util.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * 会员中心
 */
public class MemberDetailActivity extends BaseActivity implements View.OnClickListener {


    MemberDetailUi ui;
    IWXAPI iwxapi;
    /**
     * Target level of the payment in progress (2 or 3); written on each upgrade tap and read again
     * by the order task and by upSucess, so it must still hold the paid level when the result
     * arrives.
     */
    public int curUp;
    /**
     * Filled by WXInfoTask.onSuccess and read by WXPayTask; the field is the only channel between
     * the two tasks.
     */
    WXPayInfoBean mWXPayInfoBean;
    /**
     * Filled by AlipayInfoTask.onSuccess and read by AliPayTask in the same way.
     */
    AliPayInfoBean mAliPayInfoBean;

    public static void getNewIntent(Context context) {
        Intent intent = new Intent(context, MemberDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meber_detail);
        ui = new MemberDetailUi(this);
        ui.setStatus();
        ui.setBackAction(true);
        registerUserUpdateBroadcastReceiver();
        // Made here: the SDK reads the application context, which a constructor does not have yet.
        iwxapi = WXAPIFactory.createWXAPI(this, null);
        // Registration has to happen before WXPayTask calls sendReq, so it is done once here.
        iwxapi.registerApp("YOUR_WX_APP_ID");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_spokesman_up:
                // The two upgrade cases differ only in the level stored before the pay dialog
                // opens; a pay type other than "alipay" or "wxpay" starts nothing.
                curUp = 2;
                PayDialogFragment.show(getSupportFragmentManager(), new PayDialogFragment.OnPayTypeSelectListener() {
                    @Override
                    public void onPayType(String payType) {
                        if (payType.equals("alipay")) {
                            new AlipayInfoTask().execute(MemberDetailActivity.this);
                        } else if (payType.equals("wxpay")) {
                            new WXInfoTask().execute(MemberDetailActivity.this);
                        }
                    }
                });
                break;
            case R.id.tv_height_up:
                curUp = 3;
                PayDialogFragment.show(getSupportFragmentManager(), new PayDialogFragment.OnPayTypeSelectListener() {
                    @Override
                    public void onPayType(String payType) {
                        if (payType.equals("alipay")) {
                            new AlipayInfoTask().execute(MemberDetailActivity.this);
                        } else if (payType.equals("wxpay")) {
                            new WXInfoTask().execute(MemberDetailActivity.this);
                        }
                    }
                });
                break;
            // Real-name auth is done in another activity; its success comes back as a
            // REAL_AUTH_SUCCESS broadcast that redraws the status.
            case R.id.tv_nor_up:

                //去实名认证
                RealNameAuthActivity.getNewIntent(MemberDetailActivity.this);

                break;
            default:
                break;

        }
    }


    //支付宝下单
    class AlipayInfoTask extends BaseAsyncTask {

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            // Asks the server for an Alipay order for the level in curUp; the response data is an
            // AliPayInfoBean holding the signed pay_info string.
            return MemberModel.AliUpgrad("alipay", curUp);
        }

        @Override
        protected void onSuccess(APIResponse response) {
            // A response without data ends the chain with no message to the user.
            if (response.data != null) {
                mAliPayInfoBean = (AliPayInfoBean) response.data;
                new AliPayTask().execute(MemberDetailActivity.this);
            }
        }
    }

    //支付宝支付
    class AliPayTask extends BaseAsyncTask {

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            // payV2 blocks until the user leaves the Alipay flow, so it must stay in
            // doWorkBackground; true asks the SDK to show its own loading view.
            PayTask alipay = new PayTask(MemberDetailActivity.this);
            Map<String, String> result = alipay.payV2(mAliPayInfoBean.pay_info, true);
            // The SDK result map travels in data with code 0 and is read back in onSuccess.
            APIResponse apiResponse = new APIResponse();
            apiResponse.data = result;
            apiResponse.code = 0;
            return apiResponse;
        }

        @Override
        protected void onSuccess(APIResponse response) {
            Map<String, String> result = (Map<String, String>) response.data;
            String resultStatus = result.get("resultStatus");
            // Only the status "9000" counts as a paid upgrade; every other status shows the 支付失败
            // toast and leaves the level unchanged.
            switch (resultStatus) {
                case "9000":
                    upSucess();
                    break;
                default:
                    ToastUtil.toastShort("支付失败");
                    break;
            }
        }
    }

    //微信下单
    class WXInfoTask extends BaseAsyncTask {

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return MemberModel.WXUpgrad("wxpay", curUp);
        }

        @Override
        protected void onSuccess(APIResponse response) {
            if (response.data != null) {
                mWXPayInfoBean = (WXPayInfoBean) response.data;
                new WXPayTask().execute(MemberDetailActivity.this);
            }
        }
    }

    //微信支付
    class WXPayTask extends BaseAsyncTask {

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            // Each field of the server-signed pay info is copied unchanged into PayReq; packageX
            // supplies packageValue.
            PayReq request = new PayReq();
            WXPayInfoBean.PayInfoBean info = mWXPayInfoBean.pay_info;
            request.appId = info.appid;
            request.prepayId = info.prepayid;
            request.partnerId = info.partnerid;
            request.nonceStr = info.noncestr;
            request.packageValue = info.packageX;
            request.timeStamp = info.timestamp;
            request.sign = info.sign;
            // sendReq only hands the request to WeChat, so nothing about the outcome is known
            // here; that is why onSuccess is empty and the upgrade waits for WX_PAY_RESULT.
            iwxapi.sendReq(request);

            APIResponse apiResponse = new APIResponse();
            apiResponse.code = 0;
            return apiResponse;
        }

        @Override
        protected void onSuccess(APIResponse response) {
        }
    }

    /**
     * Grants the level from curUp; any value other than 2 or 3 sets nothing but still redraws the
     * status and broadcasts.
     */
    private void upSucess() {
        if (curUp == 2) {
            ToastUtil.toastShort("恭喜你成为代言人了！");
            LMGJUser.getLMGJUser().setLevel(2);
        } else if (curUp == 3) {
            ToastUtil.toastShort("恭喜你成为高级会员了！");
            LMGJUser.getLMGJUser().setLevel(3);
        }

        ui.setStatus();
        // USER_UP tells other screens such as MeMsgActivity to refresh; this screen's own
        // onUserUpdate does not act on it.
        LMGJUser.sendUserInfoUpdateBroadcastReceiver(MemberDetailActivity.this, new EventBean("USER_UP", null));
    }

    @Override
    public void onUserUpdate(Intent intent) {
        super.onUserUpdate(intent);
        EventBean object = intent.getParcelableExtra("eventBean");
        // WX_PAY_RESULT grants the upgrade only when result is 1; any other result is dropped
        // without a message.
        if (object.type.equals("WX_PAY_RESULT")) {
            if (object.result == 1) {
                upSucess();
            }
        } else if (object.type.equals("REAL_AUTH_SUCCESS")) {
            ui.setStatus();
        }
    }


}
