/*
 * Member-benefits screen that loads the benefit description with MemberProfit and sells the same
 * level upgrades as MemberDetailActivity. A tap stores the target level in curUp and opens
 * PayDialogFragment. The pay type starts the Alipay or WeChat chain: an order task from
 * MemberModel, then a pay task reading the order from a field. Alipay reports inside AliPayTask,
 * while WeChat reports through a WX_PAY_RESULT broadcast. Success goes through upSucess, which
 * updates the cached level, redraws both the current-level image and the status, sets RESULT_OK
 * and broadcasts USER_UP. onResume redraws the same two views so changes made on other screens
 * show on return.
 */
package com.elnoro.guanjia.module.main.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseAsyncTask;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.module.login.model.LoginModel;
import com.elnoro.guanjia.module.main.home.PayDialogFragment;
import com.elnoro.guanjia.module.main.home.RealNameAuthActivity;
import com.elnoro.guanjia.module.main.home.model.entity.EventBean;
import com.elnoro.guanjia.module.main.me.model.MemberModel;
import com.elnoro.guanjia.module.main.me.model.entity.AliPayInfoBean;
import com.elnoro.guanjia.module.main.me.model.entity.PressLv;
import com.elnoro.guanjia.module.main.me.model.entity.WXPayInfoBean;
import com.elnoro.guanjia.module.main.me.ui.MembersInterestsUi;
import com.elnoro.guanjia.util.LMGJUser;
import com.elnoro.guanjia.util.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

/**
 * 会员权益
 */
public class MembersInterestsActivity extends BaseActivity implements View.OnClickListener {

    IWXAPI iwxapi;

    /**
     * Source-only lint annotation listing the two upgrade levels; onClick assigns the same
     * literals 2 and 3 to curUp.
     */
    @IntDef({
            VALUE_TYPE_UP_LV2,
            VALUE_TYPE_UP_LV3,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface UpType {
    }

    public static final int VALUE_TYPE_UP_LV2 = 2;
    public static final int VALUE_TYPE_UP_LV3 = 3;

    WXPayInfoBean mWXPayInfoBean;
    AliPayInfoBean mAliPayInfoBean;

    MembersInterestsUi mUi;
    /**
     * Level being paid for; set on each upgrade tap and read by the order tasks and upSucess, so
     * it must not change before the pay result arrives.
     */
    public int curUp;

    public static void getNewIntent(Context context) {
        Intent intent = new Intent(context, MembersInterestsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_members_interests_new);

        registerUserUpdateBroadcastReceiver();
        // Made here: the SDK reads the application context, which a constructor does not have yet.
        iwxapi = WXAPIFactory.createWXAPI(this, null);
        iwxapi.registerApp("YOUR_WX_APP_ID");

        mUi = new MembersInterestsUi(this);
        mUi.setBackAction(true);

        registerUserUpdateBroadcastReceiver();
        setStatusTransparent();
        // The loading view stays up until MemberProfit ends; each of its three callbacks hides it.
        mUi.getLoadingView().show();

        // Drawn from the cached level first, before the benefit data arrives.
        mUi.setCurImg();
        new MemberProfit().execute(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redrawing on every resume picks up level or real-name changes made in
        // MemberDetailActivity or RealNameAuthActivity.
        mUi.setCurImg();
        mUi.setStatus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Senior upgrade stores level 3; the spokesman case below stores 2, and otherwise the
            // two cases run the same pay flow.
            case R.id.tv_senior_up:       //高级会员
                curUp = 3;
                PayDialogFragment.show(getSupportFragmentManager(), new PayDialogFragment.OnPayTypeSelectListener() {
                    @Override
                    public void onPayType(String payType) {
                        if (payType.equals("alipay")) {
                            new AlipayInfoTask().execute(MembersInterestsActivity.this);
                        } else if (payType.equals("wxpay")) {
                            new WXInfoTask().execute(MembersInterestsActivity.this);
                        }
                    }
                });
                break;
            case R.id.tv_spokesman_up:      //升级为代言人
                curUp = 2;
                PayDialogFragment.show(getSupportFragmentManager(), new PayDialogFragment.OnPayTypeSelectListener() {
                    @Override
                    public void onPayType(String payType) {
                        if (payType.equals("alipay")) {
                            new AlipayInfoTask().execute(MembersInterestsActivity.this);
                        } else if (payType.equals("wxpay")) {
                            new WXInfoTask().execute(MembersInterestsActivity.this);
                        }
                    }
                });

                break;
            case R.id.tv_nor_up:

                //去实名认证
                RealNameAuthActivity.getNewIntent(MembersInterestsActivity.this);
                break;
            // Both "more" links lead to the member centre, which can also run the upgrade and then
            // broadcasts USER_UP.
            case R.id.tv_more_1:
            case R.id.tv_more_2:
                //去会员中心
                MemberDetailActivity.getNewIntent(MembersInterestsActivity.this);
                break;
            default:
                break;

        }
    }


    //支付宝下单
    class AlipayInfoTask extends BaseAsyncTask {

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            // The order is built for whatever level curUp holds when this task runs.
            return MemberModel.AliUpgrad("alipay", curUp);
        }

        @Override
        protected void onSuccess(APIResponse response) {
            // Missing order data stops the chain without a message.
            if (response.data != null) {
                mAliPayInfoBean = (AliPayInfoBean) response.data;
                new AliPayTask().execute(MembersInterestsActivity.this);
            }
        }
    }

    //支付宝支付
    class AliPayTask extends BaseAsyncTask {

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            PayTask alipay = new PayTask(MembersInterestsActivity.this);
            // Blocks in the background until the Alipay flow ends; the result map comes back in
            // data and is read in onSuccess.
            Map<String, String> result = alipay.payV2(mAliPayInfoBean.pay_info, true);
            APIResponse apiResponse = new APIResponse();
            apiResponse.data = result;
            apiResponse.code = 0;
            return apiResponse;
        }

        @Override
        protected void onSuccess(APIResponse response) {
            Map<String, String> result = (Map<String, String>) response.data;
            String resultStatus = result.get("resultStatus");
            // Only "9000" leads to upSucess; any other status shows a failure toast and keeps the
            // current level.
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
                new WXPayTask().execute(MembersInterestsActivity.this);
            }
        }
    }

    //微信支付
    class WXPayTask extends BaseAsyncTask {

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            PayReq request = new PayReq();
            WXPayInfoBean.PayInfoBean info = mWXPayInfoBean.pay_info;
            request.appId = info.appid;
            request.prepayId = info.prepayid;
            request.partnerId = info.partnerid;
            request.nonceStr = info.noncestr;
            request.packageValue = info.packageX;
            request.timeStamp = info.timestamp;
            request.sign = info.sign;
            // Only launches WeChat; the result is delivered later to onUserUpdate, so onSuccess
            // below has nothing to do.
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
     * Unlike the member-centre version, this one also redraws the current-level image and sets an
     * activity result besides the status.
     */
    private void upSucess() {
        if (curUp == 2) {
            ToastUtil.toastShort("恭喜你成为代言人了！");
            LMGJUser.getLMGJUser().setLevel(2);
        } else if (curUp == 3) {
            ToastUtil.toastShort("恭喜你成为高级会员了！");
            LMGJUser.getLMGJUser().setLevel(3);
        }

        mUi.setCurImg();
        mUi.setStatus();
        // MainActivity, which started this for a result, then opens the share tab.
        setResult(RESULT_OK);
        LMGJUser.sendUserInfoUpdateBroadcastReceiver(MembersInterestsActivity.this, new EventBean("USER_UP", null));
    }

    @Override
    public void onUserUpdate(Intent intent) {
        super.onUserUpdate(intent);
        EventBean object = intent.getParcelableExtra("eventBean");
        if (object.type.equals("WX_PAY_RESULT")) {
            // Only a WX_PAY_RESULT with result 1 upgrades the user; REAL_AUTH_SUCCESS just redraws
            // the status.
            if (object.result == 1) {
                upSucess();
            }
        } else if (object.type.equals("REAL_AUTH_SUCCESS")) {
            mUi.setStatus();
        }
    }

    /**
     * Fetches the benefit description as a PressLv and passes it to the UI; every outcome hides
     * the loading view shown in onCreate.
     */
    class MemberProfit extends BaseAsyncTask {

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return LoginModel.memeberProfitDesc();
        }

        @Override
        protected void onSuccess(APIResponse response) {
            PressLv pressLv = (PressLv) response.data;
            // Hidden before setPressLv, so the view is already gone while the benefit data is
            // drawn.
            mUi.getLoadingView().hide();
            mUi.setPressLv(pressLv);
        }

        @Override
        protected void onError(@Nullable Exception e) {
            super.onError(e);
            mUi.getLoadingView().hide();

        }

        @Override
        protected void onAPIError(APIResponse response) {
            super.onAPIError(response);
            mUi.getLoadingView().hide();
        }
    }
}
