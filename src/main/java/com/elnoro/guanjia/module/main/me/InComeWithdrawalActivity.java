/*
 * Withdraws money to a savings card. The kind of withdrawal, the maximum amount as text, a
 * pay-password flag and the title arrive as intent extras. On start it shows the fee and loads the
 * card list, selecting the first card. Confirm checks the amount text and the chosen card, asks
 * for the pay password, and then WithDrawTask sends the card id, the raw amount text and the
 * password. On success it saves the balance, broadcasts USER_MONEY_UPDATE and finishes once the
 * success dialog is clicked. A BANK_LIST_UP broadcast, sent after AddSavingsCardActivity binds a
 * card, reloads the card list.
 */
package com.elnoro.guanjia.module.main.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseAsyncTask;
import com.elnoro.guanjia.base.baseclass.BaseUi;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.module.main.home.PayPassWordDialogFragment;
import com.elnoro.guanjia.module.main.home.model.entity.BankCardBean;
import com.elnoro.guanjia.module.main.home.model.entity.EventBean;
import com.elnoro.guanjia.module.main.me.model.AccountModel;
import com.elnoro.guanjia.module.main.me.model.BankCardModel;
import com.elnoro.guanjia.util.LMGJUser;
import com.elnoro.guanjia.util.StringUtil;
import com.elnoro.guanjia.util.ToastUtil;
import com.elnoro.guanjia.util.ValidateUtil;
import com.elnoro.guanjia.util.image.ImageLoader;
import com.elnoro.guanjia.widget.dialog.BankListDialogFragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class InComeWithdrawalActivity extends BaseActivity implements View.OnClickListener {

    public static final int ACCOUNT_EARNINGS = 32;
    public static final int ACCOUNT_REPAYMENT = 8;
    int bank_id;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ACCOUNT_TYPE {
    }

    TextView tv_bank;
    EditText et_money;
    /**
     * Shown as the amount field's hint and copied into the field by the withdraw-all button; it is
     * never parsed as a number.
     */
    String maxMoney;
    private int type;
    private List<BankCardBean> bankCardBeans = new ArrayList<>();
    boolean needShowDialog = false;
    public static String KEY_TYPE = "KEY_TYPE", KEY_MONEY = "KEY_MONEY", KEY_HAS_PAYPWD = "KEY_HAS_PAYPWD", KEY_TITILE = "KEY_TITILE";
    /**
     * The card used for the withdrawal: the first card after each list load, or the card picked in
     * the bank dialog.
     */
    BankCardBean mBankCardBean;
    /**
     * Passed to the pay-password dialog; 0 when the extra is absent.
     */
    int is_has_paypwd;
    BaseUi mBaseUi;
    ImageView iv_bank;
    TextView tv_last_no, tv_all_turn_out, tv_poundage;
    Button btn_confirm;
    ConstraintLayout cl_bank;
    /**
     * Set by the password dialog callback just before doWork, and read by WithDrawTask in the
     * background.
     */
    String pay_pwd;
    int withdraw_money;
    String title;

    public static void getNewIntent(Context context, @NonNull int type, String money, int hasPayPwd, String title) {
        Intent intent = new Intent(context, InComeWithdrawalActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_MONEY, money);
        intent.putExtra(KEY_HAS_PAYPWD, hasPayPwd);
        intent.putExtra(KEY_TITILE, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repayment_withdrawal);

        registerUserUpdateBroadcastReceiver();

        // Falls back to 0 when the extra is absent.
        type = getIntent().getIntExtra(KEY_TYPE, 0);
        title = getIntent().getStringExtra(KEY_TITILE);
        maxMoney = getIntent().getStringExtra(KEY_MONEY);
        is_has_paypwd = getIntent().getIntExtra(KEY_HAS_PAYPWD, 0);
        mBaseUi = new BaseUi(this);
        mBaseUi.setBackAction(true);
        mBaseUi.getTitlebar().setTitle(title);

        initView();

        et_money.setHint(maxMoney);
    }

    private void initView() {
        iv_bank = findViewByIdAuto(R.id.iv_bank);
        tv_bank = findViewByIdAuto(R.id.tv_bank);
        tv_last_no = findViewByIdAuto(R.id.tv_last_no);
        tv_all_turn_out = findViewByIdAuto(R.id.tv_all_turn_out);
        tv_all_turn_out.setOnClickListener(this);
        tv_poundage = findViewByIdAuto(R.id.tv_poundage);
        et_money = findViewByIdAuto(R.id.et_money);
        btn_confirm = findViewByIdAuto(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
        cl_bank = findViewByIdAuto(R.id.cl_bank);
        cl_bank.setOnClickListener(this);

        // The views must be found before getBankList runs, because its task writes to tv_bank and
        // the icon and tail views.
        setPoundage();
        getBankList();
    }


    /**
     * Confirm is made unclickable for the request, and WithDrawTask makes it clickable again in
     * each of its three outcomes.
     */
    public void doWork() {
        mBaseUi.getLoadingView().show();
        btn_confirm.setClickable(false);
        new WithDrawTask().execute(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // The amount checks compare the raw text only. An empty field and the exact string
                // "0.00" are rejected here, and any other text is sent as typed.
                if (et_money.getText().toString().equals("")) {
                    ToastUtil.toastShort("提现金额不能为空");
                } else if (et_money.getText().toString().equals("0.00")) {
                    ToastUtil.toastShort("提现金额不能为0.00");
                } else if (mBankCardBean == null) {
                    // No savings card has loaded yet: the withdrawal needs one, so add it first.
                    ToastUtil.toastShort("没有储蓄卡，请先添加");
                    AddSavingsCardActivity.getNewIntent(this);
                } else {
                    // The dialog callback stores the password before doWork, so the background
                    // request can read it.
                    PayPassWordDialogFragment.show(getSupportFragmentManager(), new PayPassWordDialogFragment.OnInputFinishedListener() {
                        @Override
                        public void inputFinished(String password) {
                            pay_pwd = password;
                            doWork();
                        }
                    }, is_has_paypwd);
                }
                break;
            case R.id.cl_bank:
                //如果请求回来的银行卡集合大小为0, 就跳转到添加银行卡页面
                if (bankCardBeans == null || bankCardBeans.size() == 0) {
                    AddSavingsCardActivity.getNewIntent(this);
                } else {
                    showBankDialog(bankCardBeans);
                }
                break;
            case R.id.tv_all_turn_out:
                // Fills in the full amount and moves the cursor to the end of the text.
                if (ValidateUtil.isNotEmpty(maxMoney)) {
                    et_money.setText(maxMoney);
                    et_money.setSelection(maxMoney.length());
                }
                break;
        }
    }

    public void setPoundage() {
        // The three parts are joined with nothing between them; a charge of 2 gives "提现收取2元提现手续费".
        tv_poundage.setText(String.format("%s%s%s", "提现收取", LMGJUser.getLMGJUser().withdraw_service_charge, "元提现手续费"));
    }

    public void getBankList() {
        mBaseUi.getLoadingView().show();
        new BankCardListTask().execute(this);
    }

    /**
     * Choosing a card replaces mBankCardBean and refreshes the displayed card, so later
     * withdrawals use that card.
     */
    private void showBankDialog(List<BankCardBean> bankCardBeans) {
        BankListDialogFragment.show(getSupportFragmentManager(), bankCardBeans, new BankListDialogFragment.OnBankListener() {
            @Override
            public void onBank(BankCardBean bankBean) {
                mBankCardBean = bankBean;
                setBankInfo(mBankCardBean);
            }
        });
    }

    private void setBankInfo(BankCardBean bankBean) {
        ImageLoader.load(bankBean.card_logo_url, iv_bank);
        tv_bank.setText(bankBean.bank_description);
        // The tail comes from StringUtil.getCardTailNum and is shown as 尾号(tail).
        tv_last_no.setText(String.format("%s(%s)", "尾号", StringUtil.getCardTailNum(bankBean.bank_no)));
    }

    @Override
    public void onUserUpdate(Intent intent) {
        super.onUserUpdate(intent);
        //如果是添加了银行卡, 那么就调用银行卡请求数据的接口
        EventBean eventBean = intent.getParcelableExtra("eventBean");
        // A broadcast without the "eventBean" extra is ignored, as are other event types such as
        // USER_MONEY_UPDATE.
        if (eventBean != null && eventBean.type.equals("BANK_LIST_UP")) {
            getBankList();
        }
    }

    /**
     * Each load replaces bankCardBeans, which the bank row uses to decide between opening the
     * picker and opening the add-card screen.
     */
    public class BankCardListTask extends BaseAsyncTask {

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return BankCardModel.bankCardList();
        }

        @Override
        protected void onAPIError(APIResponse response) {
            super.onAPIError(response);
            mBaseUi.getLoadingView().hide();
            needShowDialog = false;
        }

        @Override
        protected void onSuccess(APIResponse response) {
            mBaseUi.getLoadingView().hide();
            // The list may be null; both the check below and the bank-row click handle null as
            // well as empty.
            bankCardBeans = (List<BankCardBean>) response.data;
            if (bankCardBeans == null || bankCardBeans.size() <= 0) {
                tv_bank.setText("点我添加储蓄卡");
                ToastUtil.toastShort("没有储蓄卡，请先添加");
                // Binding a card there broadcasts BANK_LIST_UP, and onUserUpdate then reloads this
                // list.
                AddSavingsCardActivity.getNewIntent(InComeWithdrawalActivity.this);
            } else {
                // Every reload selects the first card again, even if another card had been picked.
                mBankCardBean = bankCardBeans.get(0);
                setBankInfo(mBankCardBean);
                needShowDialog = false;
            }
        }

        @Override
        protected void onError(@Nullable Exception e) {
            super.onError(e);
            mBaseUi.getLoadingView().hide();
            needShowDialog = false;
        }
    }

    class WithDrawTask extends BaseAsyncTask {

        @Override
        protected void onAPIError(APIResponse response) {
            super.onAPIError(response);
            mBaseUi.getLoadingView().hide();
            btn_confirm.setClickable(true);
        }

        @Override
        protected void onError(@Nullable Exception e) {
            // Like onAPIError, this hides loading and makes confirm clickable again so the user
            // can retry.
            mBaseUi.getLoadingView().hide();
            btn_confirm.setClickable(true);
        }

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            // mBankCardBean is set only after a card has loaded or been picked, which confirm
            // checks. The amount is sent as the raw field text.
            return AccountModel.withDraw(mBankCardBean.id, et_money.getText().toString(), pay_pwd);
        }

        @Override
        protected void onSuccess(APIResponse response) {
            mBaseUi.getLoadingView().hide();
            btn_confirm.setClickable(true);

            // This screen's own onUserUpdate ignores this event type, since it reacts only to
            // BANK_LIST_UP.
            EventBean eventBean = new EventBean("USER_MONEY_UPDATE", null);
            LMGJUser.getLMGJUser().saveBalance();
            LMGJUser.sendUserInfoUpdateBroadcastReceiver(InComeWithdrawalActivity.this, eventBean);

            // The screen stays open until the success dialog is clicked.
            SucessDialogFragment.show(getSupportFragmentManager(), new SucessDialogFragment.OnClickInteface() {
                @Override
                public void onClick() {
                    finish();
                }
            });
        }
    }
}
