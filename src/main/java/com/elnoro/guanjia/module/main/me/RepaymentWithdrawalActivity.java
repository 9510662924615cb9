/*
 * Lets the user withdraw money against a chosen credit card. On start it reads the account type
 * and maximum amount from the launching intent, loads the user's credit cards and selects the
 * first one. For the repayment account it also shows the fee text and lets a tap on the card row
 * reload the list and open a picker. Confirming sends the selected card's id and the typed amount
 * in WithDrawTask. Success closes the screen, and an API error with code 10511 opens a repayment
 * plan's details instead.
 */
package com.elnoro.guanjia.module.main.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseAsyncTask;
import com.elnoro.guanjia.base.baseclass.BaseUi;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.module.main.home.AddCreditCardActivity;
import com.elnoro.guanjia.module.main.home.RepaymentPlanDetailsActivity;
import com.elnoro.guanjia.module.main.home.model.entity.BankCardBean;
import com.elnoro.guanjia.module.main.home.model.entity.EventBean;
import com.elnoro.guanjia.module.main.home.model.entity.RepaymentPlanReturn;
import com.elnoro.guanjia.module.main.me.model.BankCardModel;
import com.elnoro.guanjia.module.main.me.model.RepaymentAccountModel;
import com.elnoro.guanjia.module.main.me.model.entity.CreditCardBean;
import com.elnoro.guanjia.util.LMGJUser;
import com.elnoro.guanjia.util.StringUtil;
import com.elnoro.guanjia.util.ToastUtil;
import com.elnoro.guanjia.util.image.ImageLoader;
import com.elnoro.guanjia.widget.dialog.BankListDialogFragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class RepaymentWithdrawalActivity extends BaseActivity implements View.OnClickListener {

    TextView tv_bank;
    TextView tv_last_no;
    ImageView iv_bank;
    EditText et_money;
    Button btn_confirm;
    TextView tv_poundage;
    TextView tv_all_turn_out;
    int bank_id;
    int money;
    ConstraintLayout cl_bank;
    BaseUi mBaseUi;
    int withdraw_money;
    /**
     * Intent extra keys read in onCreate; getNewIntent writes both.
     */
    public static String KEY_TYPE = "KEY_TYPE";
    public static String KEY_MONEY = "KEY_MONEY";
    /**
     * Maximum amount as passed by the caller, kept as text. It becomes the input hint and is
     * copied verbatim by the "all" link.
     */
    String maxMoney;
    /**
     * Card the withdrawal goes to. It is set from the first card of each list load and replaced
     * when the user picks another in the dialog; WithDrawTask reads it at run time.
     */
    CreditCardBean mCreditCardBean;
    List<CreditCardBean> mCreditCardBeans;
    BankCardBean mBankCardBean;
    /**
     * Account kinds accepted by getNewIntent. Only ACCOUNT_REPAYMENT enables the fee text and the
     * card picker.
     */
    public static final int ACCOUNT_REPAYMENT = 8;
    public static final int ACCOUNT_EARNINGS = 32;
    private int type;
    /**
     * Set just before a reload triggered by the card row, so CreditCardListTask shows the picker.
     * Every outcome of that task clears it, so loads from onCreate or a login event never open the
     * dialog.
     */
    boolean needShowDialog = false;

    /**
     * Restricts the type argument of getNewIntent to the two account constants at compile time.
     * The annotation is not kept in the class file.
     */
    @IntDef({
            ACCOUNT_REPAYMENT,
            ACCOUNT_EARNINGS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ACCOUNT_TYPE {

    }

    public static void getNewIntent(Context context, @ACCOUNT_TYPE int type, String maxMoney) {
        Intent intent = new Intent(context, RepaymentWithdrawalActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_MONEY, maxMoney);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repayment_withdrawal);
        registerUserUpdateBroadcastReceiver();
        // A missing extra yields 0, which matches neither account constant. The screen then shows
        // no fee and ignores taps on the card row.
        type = getIntent().getIntExtra(KEY_TYPE, 0);
        maxMoney = getIntent().getStringExtra(KEY_MONEY);
        mBaseUi = new BaseUi(this);
        mBaseUi.setBackAction(true);
        initView();
    }

    // 调用接口
    class WithDrawTask extends BaseAsyncTask {


        @Override
        protected void onAPIError(APIResponse resp) {
            super.onAPIError(resp);
            mBaseUi.getLoadingView().hide();
            // Code 10511 carries a repayment plan in the raw JSON. The body is parsed again with a
            // generic type so that data becomes a RepaymentPlanReturn, and its plan_id opens the
            // plan details screen with -1 as the second argument.
            if (resp.code == 10511) {
                String json = resp.json;
                Gson gson = new Gson();
                APIResponse<RepaymentPlanReturn> data = gson.fromJson(json, new TypeToken<APIResponse<RepaymentPlanReturn>>() {
                }.getType());
                RepaymentPlanReturn repaymentPlanBean = data.data;
                RepaymentPlanDetailsActivity.getNewIntent(RepaymentWithdrawalActivity.this, repaymentPlanBean.plan_id, -1);

            }
            // Re-enabled after every API error so the user can retry. doWork disabled the button
            // to block a second submission while this one runs.
            btn_confirm.setClickable(true);
        }

        @Override
        protected void onError(@Nullable Exception exception) {
            super.onError(exception);
            mBaseUi.getLoadingView().hide();
            btn_confirm.setClickable(true);
        }

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            // Uses whichever card is selected when the task runs, and sends the field text as it
            // stands; the amount is not parsed here.
            long credit_id = mCreditCardBean.id;
            return RepaymentAccountModel.withDraw(credit_id, et_money.getText().toString());
        }

        @Override
        protected void onSuccess(APIResponse resp) {
            mBaseUi.getLoadingView().hide();
            ToastUtil.toastShort("提现成功");
            btn_confirm.setClickable(true);
            finish();
        }
    }

    private void initView() {
        iv_bank = findViewByIdAuto(R.id.iv_bank);
        tv_bank = findViewByIdAuto(R.id.tv_bank);
        tv_last_no = findViewByIdAuto(R.id.tv_last_no);
        tv_all_turn_out = findViewByIdAuto(R.id.tv_all_turn_out);
        tv_all_turn_out.setOnClickListener(this);
        tv_poundage = findViewByIdAuto(R.id.tv_poundage);
        et_money = findViewByIdAuto(R.id.et_money);
        // The maximum is only shown as a hint; nothing here compares the typed amount against it.
        et_money.setHint(maxMoney);
        btn_confirm = findViewByIdAuto(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
        cl_bank = findViewByIdAuto(R.id.cl_bank);
        cl_bank.setOnClickListener(this);
        // setPoundage relies on type having been read in onCreate. getBankList starts the first
        // card load, which picks the default card.
        setPoundage();
        getBankList();
    }

    /**
     * Confirm is disabled and loading shown before the task starts; each WithDrawTask callback
     * hides loading and re-enables the button.
     */
    public void doWork() {
        btn_confirm.setClickable(false);
        mBaseUi.getLoadingView().show();
        new WithDrawTask().execute(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // Only an empty field is rejected; any other text goes to the server as typed.
                if (et_money.getText().toString().equals("")) {
                    ToastUtil.toastShort("提现金额不能为空");
                    return;
                } else {
                    doWork();
                }
                break;
            case R.id.cl_bank:
                if (type == ACCOUNT_REPAYMENT) {
                    needShowDialog = true;
                    // The reload resets the selection to the first card, and the picker opens only
                    // once the fresh list arrives.
                    getBankList();
                }
                break;
            case R.id.tv_all_turn_out:
                et_money.setText(maxMoney);
                break;
        }
    }

    public void setPoundage() {
        if (type == ACCOUNT_REPAYMENT) {
            tv_poundage.setText("提现收取" + LMGJUser.getLMGJUser().repayment_withdraw_service_charge + "元提现手续费");
        }
    }

    public void getBankList() {
        mBaseUi.getLoadingView().show();
        new CreditCardListTask().execute(this);
    }

    public class CreditCardListTask extends BaseAsyncTask {
        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return BankCardModel.creditCardList();
        }

        @Override
        protected void onSuccess(APIResponse resp) {
            mBaseUi.getLoadingView().hide();
            // Null or empty data means the user has no card, so the add-card screen is opened on
            // top of this one.
            if (resp.data == null || ((List) resp.data).size() <= 0) {
                ToastUtil.toastShort("没有信用卡，请先添加");
                AddCreditCardActivity.getNewIntent(RepaymentWithdrawalActivity.this);
            } else {
                // The first card becomes the selection on every load, including reloads for the
                // picker, so an earlier pick is replaced.
                setCreditInfo((CreditCardBean) ((List) resp.data).get(0));
                mCreditCardBean = (CreditCardBean) ((List) resp.data).get(0);
                if (needShowDialog) {
                    // The picker gets the full list. A pick goes through setCreditInfo, which
                    // updates both the views and mCreditCardBean.
                    BankListDialogFragment.show(getSupportFragmentManager(), (List<CreditCardBean>) resp.data, new BankListDialogFragment.OnCreditListener() {
                        @Override
                        public void onCredit(CreditCardBean creditCardBean) {
                            setCreditInfo(creditCardBean);
                        }
                    });
                }
            }
            // Cleared whichever branch ran, so the next load shows the picker only if the card row
            // asks again.
            needShowDialog = false;
        }

        @Override
        protected void onError(@Nullable Exception exception) {
            super.onError(exception);
            mBaseUi.getLoadingView().hide();
            needShowDialog = false;
        }

        @Override
        protected void onAPIError(APIResponse resp) {
            super.onAPIError(resp);
            mBaseUi.getLoadingView().hide();
            needShowDialog = false;
        }
    }


    @Override
    public void onUserUpdate(Intent it) {
        super.onUserUpdate(it);
        EventBean eventBean = it.getParcelableExtra("eventBean");
        // Only events whose type is "login" reload the cards; other user updates leave the
        // selection as it is.
        if (eventBean.type.equals("login")) {
            getBankList();
        }
    }

    private void setCreditInfo(CreditCardBean creditCardBean) {
        ImageLoader.load(creditCardBean.card_logo_url, iv_bank);
        tv_bank.setText(creditCardBean.bank_description);
        // Builds the label as 尾号 followed, in parentheses, by what StringUtil.getCardTailNum
        // returns for the card number.
        tv_last_no.setText(String.format("%s(%s)", "尾号", StringUtil.getCardTailNum(creditCardBean.bank_no)));
        // Storing the card here keeps the card shown and the one WithDrawTask uses the same.
        mCreditCardBean = creditCardBean;
    }
}
