/*
 * Shows the confirmation screen after a repayment plan is made, filled from the Intent extras that
 * getNewIntent packs. It offers an upgrade when the fee at the user's current level differs from
 * the fee at level_2 by more than 0.1. Tapping tv_open opens PayDialogFragment; Alipay runs
 * AlipayTask then AliPayTask and reads the result directly, while WeChat runs WXTask then
 * WXPayTask and learns the outcome later through the onUserUpdate broadcast. Each chain hands its
 * order data to its second task through mAliPayInfoBean or mWXPayInfoBean, so the second task
 * starts only after the first has stored that bean.
 */
package com.elnoro.guanjia.module.repayment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseAsyncTask;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.module.main.MainActivity;
import com.elnoro.guanjia.module.main.home.PayDialogFragment;
import com.elnoro.guanjia.module.main.home.model.entity.EventBean;
import com.elnoro.guanjia.module.main.me.model.MemberModel;
import com.elnoro.guanjia.module.main.me.model.entity.AliPayInfoBean;
import com.elnoro.guanjia.module.main.me.model.entity.CreditCardBean;
import com.elnoro.guanjia.module.main.me.model.entity.WXPayInfoBean;
import com.elnoro.guanjia.util.LMGJUser;
import com.elnoro.guanjia.util.StringUtil;
import com.elnoro.guanjia.util.ToastUtil;
import com.elnoro.guanjia.util.image.ImageLoader;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class MarkPlanSuccessActivity extends BaseActivity implements View.OnClickListener {
    public static final String KEY_BEAN = "KEY_BEAN";
    private CreditCardBean bean;
    public static final String KEY_DATE = "KEY_DATE";
    private String date;
    public static final String KEY_MONEY = "KEY_MONEY";
    private String money;
    public static final String KEY_REPAYMENT_MONEY = "KEY_REPAYMENT_MONEY";
    private float repaymentMoney;
    TextView tv_date;
    TextView tv_bank_name;
    ImageView iv_bank;
    TextView tv_bank_money;
    TextView btn_complete;
    ConstraintLayout cl_up;
    TextView tv_up_text;
    TextView tv_open;

    /**
     * Starts the activity itself instead of returning an Intent; money is only shown on screen,
     * while repaymentMoney feeds the fee comparison in initView.
     */
    public static void getNewIntent(Context context, String date, CreditCardBean bean, String money, float repaymentMoney) {
        Intent intent = new Intent(context, MarkPlanSuccessActivity.class);
        intent.putExtra(KEY_DATE, date);
        intent.putExtra(KEY_BEAN, bean);
        intent.putExtra(KEY_MONEY, money);
        intent.putExtra(KEY_REPAYMENT_MONEY, repaymentMoney);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark_plan_success);
        bean = getIntent().getParcelableExtra(KEY_BEAN);
        date = getIntent().getStringExtra(KEY_DATE);
        money = getIntent().getStringExtra(KEY_MONEY);
        // Falls back to -1 when the extra is missing, and that value then goes into the fee math.
        repaymentMoney = getIntent().getFloatExtra(KEY_REPAYMENT_MONEY, -1);
        iwxapi = WXAPIFactory.createWXAPI(this, null);
        initView();
        // Without this registration, onUserUpdate never receives the WeChat pay result and a
        // WeChat upgrade would never reach upSucess.
        registerUserUpdateBroadcastReceiver();
    }

    private void initView() {
        tv_date = findViewById(R.id.tv_date);
        tv_bank_name = findViewById(R.id.tv_bank_name);
        iv_bank = findViewById(R.id.iv_bank);
        tv_bank_money = findViewById(R.id.tv_bank_money);
        btn_complete = findViewById(R.id.btn_complete);
        cl_up = findViewByIdAuto(R.id.cl_up);
        cl_up.setOnClickListener(this);
        tv_up_text = findViewByIdAuto(R.id.tv_up_text);
        tv_open = findViewById(R.id.tv_open);
        tv_open.setOnClickListener(this);
        tv_date.setText(date);
        // Uses bean directly, so the launching Intent must carry a CreditCardBean under KEY_BEAN.
        tv_bank_name.setText(bean.bank_description + StringUtil.getCardTailNum(bean.bank_no));
        ImageLoader.load(bean.card_logo_url, iv_bank, R.mipmap.icon_bank_default);
        tv_bank_money.setText(String.format("￥%s", money));
        btn_complete = findViewById(R.id.btn_complete);
        btn_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.getNewIntent(MarkPlanSuccessActivity.this); //进入首页MainActivity
                finish();
            }
        });

        // Picks the rate for the user's current level; level 0, or any level outside 1 to 4,
        // leaves thisLevel at 0.
        int level = LMGJUser.getLMGJUser().level;
        float level_2 = LMGJUser.getLMGJUser().level_2;
        float thisLevel = 0;
        switch (level) {
            case 0:
                break;
            case 1:
                thisLevel = LMGJUser.getLMGJUser().level_1;
                break;
            case 2:
                thisLevel = LMGJUser.getLMGJUser().level_2;
                break;
            case 3:
                thisLevel = LMGJUser.getLMGJUser().level_3;
                break;
            case 4:
                thisLevel = LMGJUser.getLMGJUser().level_4;
                break;
        }
        // The same 0.0004 is added to both charges, so it cancels out in differ. For example, with
        // thisLevel 0.01, level_2 0.005 and repaymentMoney 1000, charge is 10.0004, charge2 is
        // 5.0004, and differ is -5, so the banner offers a saving of 5 yuan.
        float charge = thisLevel * repaymentMoney + 0.0004f;
        float charge2 = level_2 * repaymentMoney + 0.0004f;
        float differ = charge2 - charge;
        // A gap of 0.1 or less in either direction hides the upgrade offer.
        if (Math.abs(differ)>0.1){
            Float money = Math.abs(differ);
            String saveStr = StringUtil.floatToString(money);
            tv_up_text.setText(String.format("升级为代言人,本次还款可省%s元",saveStr));
            cl_up.setVisibility(View.VISIBLE);
        }else{
            cl_up.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_open:
                // The dialog only returns a pay type string; the matching task chain then fetches
                // an order from the server before any payment screen appears.
                PayDialogFragment.show(getSupportFragmentManager(), new PayDialogFragment.OnPayTypeSelectListener() {
                    @Override
                    public void onPayType(String payType) {
                        // A pay type other than "alipay" or "wxpay" starts nothing.
                        if (payType.equals("alipay")) {
                            new AlipayTask().execute(MarkPlanSuccessActivity.this);
                        } else if (payType.equals("wxpay")) {
                            new WXTask().execute(MarkPlanSuccessActivity.this);
                        }
                    }
                });
                break;
        }
    }

    @Override //微信支付回调
    public void onUserUpdate(Intent intent) {
        super.onUserUpdate(intent);
        EventBean eventBean = intent.getParcelableExtra("eventBean");
        if (eventBean.type.equals("WX_PAY_RESULT") && eventBean.result == 1) {
            upSucess();
        }
    }

    /**
     * Marks the upgrade locally by setting the cached user's level to 2 and hiding the offer; it
     * is reached from both the Alipay and the WeChat paths.
     */
    private void upSucess() {
        ToastUtil.toastShort("恭喜你成为代言人了！");
        LMGJUser.getLMGJUser().setLevel(2);
        cl_up.setVisibility(View.GONE);
    }

    IWXAPI iwxapi; //WX支付需要的
    WXPayInfoBean mWXPayInfoBean;
    AliPayInfoBean mAliPayInfoBean;

    //微信升级请求
    class WXTask extends BaseAsyncTask {
        @Override
        protected APIResponse doWorkBackground() throws Exception {
            // Requests a WeChat payment order for an upgrade to level 2; onSuccess expects its
            // data to be a WXPayInfoBean.
            return MemberModel.WXUpgrad("wxpay", 2);
        }
        @Override
        protected void onSuccess(APIResponse apiResponse) {
            // With null data, the pay step is never started and the user sees nothing more from
            // this task.
            if (apiResponse.data != null) {
                mWXPayInfoBean = (WXPayInfoBean) apiResponse.data;
                new WXPayTask().execute(MarkPlanSuccessActivity.this);
            }
        }
    }
    //微信支付
    class WXPayTask extends BaseAsyncTask {
        @Override
        protected APIResponse doWorkBackground() throws Exception {
            // Copies the server's pay_info fields into a WeChat PayReq one to one; packageX
            // carries the package value.
            PayReq req = new PayReq();
            WXPayInfoBean.PayInfoBean payInfoBean = mWXPayInfoBean.pay_info;
            req.appId = payInfoBean.appid;
            req.prepayId = payInfoBean.prepayid;
            req.partnerId = payInfoBean.partnerid;
            req.nonceStr = payInfoBean.noncestr;
            req.packageValue = payInfoBean.packageX;
            req.timeStamp = payInfoBean.timestamp;
            req.sign = payInfoBean.sign;
            // Only hands the request to WeChat; the real result arrives later through
            // onUserUpdate, so the response built below is a placeholder with code 0 and onSuccess
            // does nothing.
            iwxapi.sendReq(req);
            APIResponse apiResponse = new APIResponse();
            apiResponse.code = 0;
            return apiResponse;
        }
        @Override
        protected void onSuccess(APIResponse apiResponse) {

        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WeChat API handle created in onCreate.
        iwxapi = null;
    }

    //Ali升级请求
    class AlipayTask extends BaseAsyncTask {
        @Override
        protected APIResponse doWorkBackground() throws Exception {
            // Requests an Alipay order for an upgrade to level 2; onSuccess expects its data to be
            // an AliPayInfoBean whose pay_info is the order string.
            return MemberModel.AliUpgrad("alipay", 2);
        }

        @Override
        protected void onSuccess(APIResponse apiResponse) {
            if (apiResponse.data != null) {
                mAliPayInfoBean = (AliPayInfoBean) apiResponse.data;
                new AliPayTask().execute(MarkPlanSuccessActivity.this);
            }
        }
    }
    //Ali支付
    class AliPayTask extends BaseAsyncTask {
        @Override
        protected APIResponse doWorkBackground() throws Exception {
            PayTask alipay = new PayTask(MarkPlanSuccessActivity.this);
            // payV2 blocks until the user leaves the Alipay screen, which is why it runs in
            // doWorkBackground; the returned result map is passed to onSuccess as data.
            Map<String, String> result = alipay.payV2(mAliPayInfoBean.pay_info, true);
            APIResponse apiResponse = new APIResponse();
            apiResponse.data = result;
            apiResponse.code = 0;
            return apiResponse;
        }

        @Override
        protected void onSuccess(APIResponse apiResponse) {
            // Only resultStatus "9000" leads to upSucess; any other status shows the failure toast
            // and the user's level stays unchanged.
            String aliCode = ((Map<String,String>)apiResponse.data).get("resultStatus");
            switch (aliCode) {
                case "9000": //支付成功
                    upSucess();
                    break;
                default:
                    ToastUtil.toastShort("支付失败");
            }
        }
    }
}
