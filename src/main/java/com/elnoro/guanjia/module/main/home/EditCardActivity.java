/*
 * Edits one linked card's bill day, repayment day, repayment amount and credit line. getNewIntent
 * packs the current values as string extras, onCreate copies them into fields, and initView puts
 * them into the inputs. On confirm, checkMsg re-reads and validates the inputs, overwriting those
 * same fields, and only then is EditCardTask started. That task sends the fields plus the
 * credit-line input to BankCardModel.editCreditCard. Success shows the server message or a default
 * toast, broadcasts a user-info update and closes the screen, and every task callback hides the
 * loading view shown at confirm.
 */
package com.elnoro.guanjia.module.main.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseAsyncTask;
import com.elnoro.guanjia.base.baseclass.BaseUi;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.module.main.home.model.entity.EventBean;
import com.elnoro.guanjia.module.main.me.model.BankCardModel;
import com.elnoro.guanjia.util.LMGJUser;
import com.elnoro.guanjia.util.ToastUtil;
import com.elnoro.guanjia.util.ValidateUtil;

public class EditCardActivity extends BaseActivity {

    /**
     * id : 关联卡的ID
     * bill_day : 账单日，1-31，不能和还款日同一天
     * repayment_day : 还款日，1-31，不能和账单日同一天
     * repayment_money : 本期实际需要还款金额
     * credit_lines 信用额度
     */
    private BaseUi mBaseUi;

    /**
     * Extra names shared by getNewIntent and onCreate; a value put under one key must be read back
     * with the same constant.
     */
    public static final String KEY_ID = "KEY_ID";
    public static final String KEY_BILL_DAY = "KEY_BILL_DAY";
    public static final String KEY_REPAYMENT_DAY = "KEY_REPAYMENT_DAY";
    public static final String KEY_REPAYMENT_MONEY = "KEY_REPAYMENT_MONEY";
    public static final String KEY_CREDIT_LINES = "KEY_CREDIT_LINES";
    /**
     * These first hold the launch values; checkMsg later replaces them with the trimmed input, and
     * EditCardTask sends whatever they hold at that point.
     */
    String billDay;
    String repaymentDay;
    String repaymenMoney;
    String creditLine;
    String id;
    Button btn_confirm;
    EditText et_card_line, et_repayment_money, et_repayment_day, et_bill_day;

    /**
     * Starts the screen itself instead of returning the Intent; every value travels as a String
     * extra.
     */
    public static void getNewIntent(Context context, String id, String billDay, String repaymentDay
            , String repaymentMoney, String creditLines) {
        Intent intent = new Intent(context, EditCardActivity.class);
        intent.putExtra(KEY_BILL_DAY, billDay);
        intent.putExtra(KEY_REPAYMENT_DAY, repaymentDay);
        intent.putExtra(KEY_ID, id);
        intent.putExtra(KEY_REPAYMENT_MONEY, repaymentMoney);
        intent.putExtra(KEY_CREDIT_LINES, creditLines);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_card);
        mBaseUi = new BaseUi(this);
        this.mBaseUi.setBackAction(true);
        this.id = getIntent().getStringExtra(KEY_ID);
        this.billDay = getIntent().getStringExtra(KEY_BILL_DAY);
        this.repaymentDay = getIntent().getStringExtra(KEY_REPAYMENT_DAY);
        this.repaymenMoney = getIntent().getStringExtra(KEY_REPAYMENT_MONEY);
        this.creditLine = getIntent().getStringExtra(KEY_CREDIT_LINES);
        initView();
    }

    private void initView() {
        et_repayment_money = findViewById(R.id.et_repayment_money);
        et_card_line = findViewById(R.id.et_credit_lines);
        et_bill_day = findViewByIdAuto(R.id.et_bill_day);
        et_repayment_day = findViewByIdAuto(R.id.et_repayment_day);
        btn_confirm = findViewByIdAuto(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkMsg()) {
                    // Loading is shown only after validation passes; onSuccess, onError and
                    // onAPIError of the task each hide it again.
                    mBaseUi.getLoadingView().show();
                    new EditCardTask().execute(getBaseContext());
                }
            }
        });
        et_bill_day.setText(billDay);
        // Moves the cursor to the end of the text, so billDay and repaymentDay must be non-null
        // extras when the screen is launched.
        et_bill_day.setSelection(billDay.length());
        et_repayment_day.setText(repaymentDay);
        et_repayment_day.setSelection(repaymentDay.length());
        et_repayment_money.setText(repaymenMoney);
        // An empty or missing credit line leaves the input as the layout defines it.
        if (ValidateUtil.isNotEmpty(creditLine)) {
            et_card_line.setText(creditLine);
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: repayment day, bill
     * day, then the two days against each other; the amount never fails.
     */
    public boolean checkMsg() {
        repaymentDay = et_repayment_day.getText().toString().trim();
        if (ValidateUtil.isEmpty(repaymentDay)) {
            ToastUtil.toastShort("请输入还款日");
            return false;
        }
        // Only the upper bound is checked, so 31 passes and 32 is rejected; Integer.parseInt
        // throws NumberFormatException on text that is not a whole number.
        int repaymentDayNum = Integer.parseInt(repaymentDay);
        if (repaymentDayNum > 31) {
            ToastUtil.toastShort("还款日不能大于31日");
            return false;
        }
        billDay = et_bill_day.getText().toString().trim();
        if (ValidateUtil.isEmpty(billDay)) {
            ToastUtil.toastShort("请输入账单日");
            return false;
        }
        int billDayNum = Integer.parseInt(billDay);
        if (billDayNum > 31) {
            ToastUtil.toastShort("账单日不能大于31日");
            return false;
        }
        repaymenMoney = et_repayment_money.getEditableText().toString().trim();
        if (ValidateUtil.isEmpty(repaymenMoney)) {
            // An empty amount is sent as 0 instead of being rejected.
            repaymenMoney = "0";
        }

        // Compared as trimmed text after both range checks, so a bill day of 15 and a repayment
        // day of 15 are rejected.
        if (repaymentDay.equals(billDay)) {
            ToastUtil.toastShort("账单日和还款日不能为同一天");
            return false;
        }
        return true;
    }

    class EditCardTask extends BaseAsyncTask {

        @Override
        protected void onAPIError(APIResponse response) {
            super.onAPIError(response);
            mBaseUi.getLoadingView().hide();
        }

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            // The credit line is read from its input at send time as typed, not from the
            // creditLine field.
            return BankCardModel.editCreditCard(id, billDay, repaymentDay, repaymenMoney
                    , et_card_line.getText().toString());
        }

        @Override
        protected void onSuccess(APIResponse response) {
            mBaseUi.getLoadingView().hide();
            // A non-empty server message takes the place of the default success text.
            String message = response.message;
            if (ValidateUtil.isNotEmpty(message)) {
                ToastUtil.toastShort(message);
            } else {
                ToastUtil.toastShort("修改成功");
            }
            EventBean eventBean = new EventBean();
            eventBean.type = "login";
            // Sent before finish so receivers of user-info updates hear about the edit.
            LMGJUser.sendUserInfoUpdateBroadcastReceiver(EditCardActivity.this, eventBean);
            finish();
        }

        @Override
        protected void onError(@Nullable Exception e) {
            super.onError(e);
            mBaseUi.getLoadingView().hide();
        }
    }
}
