/*
 * Binds the add-credit-card form and hands its trimmed field values to the caller. The validating
 * getters show a toast and return null when a field is empty or too short, so callers must stop on
 * null. getRepaymentMoney and getCreditLines never toast and never return null. The amount field
 * gets an input filter allowing at most 10 integer digits and 2 decimals. The confirm button and
 * both icons get click handling through findViewByIdAndSetClick.
 */
package com.elnoro.guanjia.module.main.home.ui;

import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseUi;
import com.elnoro.guanjia.util.StringUtil;
import com.elnoro.guanjia.util.ToastUtil;
import com.elnoro.guanjia.util.ValidateUtil;
import com.elnoro.guanjia.widget.BankCardTextWatcher;

public class AddCreditCardUi extends BaseUi {

    EditText et_card_num;
    EditText et_cvn2;
    EditText et_bill_day;
    EditText et_repayment_day;
    /**
     * 手机号
     */
    EditText et_phone;
    EditText et_expire_date;
    TextView tv_confirm;
    EditText et_verification_code;
    EditText et_repayment_money;
    RelativeLayout rl_period_validity;
    ImageView iv_cvn2;
    ImageView iv_expire_date;
    EditText et_credit_lines;

    public AddCreditCardUi(BaseActivity baseActivity) {
        super(baseActivity);
        et_card_num = findViewById(R.id.et_card_num);
        et_cvn2 = findViewById(R.id.et_cvn2);
        et_bill_day = findViewById(R.id.et_bill_day);
        et_repayment_day = findViewById(R.id.et_repayment_day);
        // The phone field is bound to the et_mobile view id.
        et_phone = findViewById(R.id.et_mobile);
        et_expire_date = findViewById(R.id.et_expire_date);

        tv_confirm = findViewByIdAndSetClick(R.id.tv_confirm);
        et_repayment_money = findViewById(R.id.et_repayment_money);
        iv_cvn2 = findViewByIdAndSetClick(R.id.iv_cvn2);
        iv_expire_date = findViewByIdAndSetClick(R.id.iv_expire_date);
        et_credit_lines = findViewById(R.id.et_credit_lines);
        //根据银行卡号码自动分割
        BankCardTextWatcher.bind(et_card_num);
        // Sets a numeric keyboard with a decimal point. The filter below still enforces the digit
        // limits on each edit.
        et_repayment_money.setInputType(InputType.TYPE_CLASS_NUMBER |
                InputType.TYPE_NUMBER_FLAG_DECIMAL);
        et_repayment_money.setFilters(new InputFilter[]{new InputFilter() {
            //整数位数
            int digitNumber = 10;
            //小数精度
            int decimalNumber = 2;

            // Returns null to keep an edit as typed, "" to drop the inserted text, or "0." to
            // replace it.
            @Override
            public CharSequence filter(CharSequence charSequence, int start, int end, Spanned dest, int
                    destStart, int destEnd) {
                String s = charSequence.toString();
                String d = dest.toString();
                // These checks look at the text as it was before this edit. With 10 digits and no
                // dot already present, a further digit is refused and a dot is taken.
                if (d.length() >= digitNumber && !s.equals(".")) {
                    if (!d.contains(".")) {
                        return "";
                    } else {
                        int dotIndex = d.indexOf(".");
                        String[] parts = d.split("\\.");
                        // When there is a dot, only the part before it is measured, and only an
                        // edit before the dot is refused. For ".5", parts[0] is empty.
                        if (parts.length > 0 && parts[0].length() >= digitNumber && destStart <= dotIndex) {
                            return "";
                        }
                    }
                }

                // An empty source is a deletion. Returning "" leaves it a deletion, so neither
                // this line nor the checks above ever block erasing.
                if (TextUtils.isEmpty(s)) {
                    return "";
                }
                // A leading dot becomes "0.", so the value never starts with a bare point.
                if (s.equals(".") && d.length() == 0) {
                    return "0.";
                }
                // A first digit of 0 also becomes "0.", which rules out leading zeros such as
                // "05".
                if (s.equals("0") && d.length() == 0) {
                    return "0.";
                }

                // Caps decimals at 2. In "12.3" the dot is at 2, so typing at the end (destEnd 4)
                // gives 4 - 2 = 2 and is kept, making "12.34". The next insert has destEnd 5, 5 -
                // 2 = 3, and is dropped. Edits before the dot pass this test.
                if (d.contains(".")) {
                    if (destEnd - d.indexOf(".") >= decimalNumber + 1) {
                        return "";
                    }
                }
                return null;
            }
        }});
    }

    /**
     * 获取手机号
     *
     * @return
     */
    public String getPhoneNum() {
        // Accepts any text of at least 11 characters after trimming. Anything shorter shows the
        // phone error toast and returns null.
        String phone = et_phone.getText().toString().trim();
        if (ValidateUtil.isEmpty(phone) || phone.length() < 11) {
            ToastUtil.toastShort(StringUtil.getStringFromId(R.string.phone_error_tip));
            return null;
        }
        return phone;
    }

    /**
     * 获取卡号
     *
     * @return
     */
    public String getCardNum() {
        // The 9-character minimum counts every character left after trimming, including spaces or
        // other separators if the field holds them.
        String cardNum = et_card_num.getText().toString().trim();
        if (ValidateUtil.isEmpty(cardNum) || cardNum.length() < 9) {
            ToastUtil.toastShort(StringUtil.getStringFromId(R.string.card_num_error_tip));
            return null;
        }
        return cardNum;
    }

    /**
     * 获取账单日
     *
     * @return
     */
    public String getBillDay() {
        // Only emptiness is checked here; the day's value and range are not.
        String billDay = et_bill_day.getText().toString().trim();
        if (ValidateUtil.isEmpty(billDay)) {
            ToastUtil.toastShort(StringUtil.getStringFromId(R.string.bill_day_error_tip));
            return null;
        }
        return billDay;
    }

    /**
     * 获取还款日
     *
     * @return
     */
    public String getRepaymentDay() {
        String repaymentDay = et_repayment_day.getText().toString().trim();
        if (ValidateUtil.isEmpty(repaymentDay)) {
            ToastUtil.toastShort(StringUtil.getStringFromId(R.string.repayment_day_error_tip));
            return null;
        }
        return repaymentDay;
    }

    /**
     * 获取额度
     */

    public String getRepaymentMoney() {
        // Makes no check and shows no toast. Returns "" for an empty field, and may return text
        // ending in a dot, such as "0.", since the filter allows it.
        return et_repayment_money.getText().toString().trim();
    }

    /**
     * 获取失效期
     *
     * @return
     */
    public String getExpireDate() {
        // Needs at least 4 characters after trimming. No upper bound or format check is made here.
        String expireDate = et_expire_date.getText().toString().trim();
        if (ValidateUtil.isEmpty(expireDate)) {
            ToastUtil.toastShort("请输入有效期");
            return null;
        } else if (expireDate.length() < 4) {
            ToastUtil.toastShort("请输入4位数的有效期");
            return null;
        }
        return expireDate;
    }

    /**
     * 获取CVN2
     *
     * @return
     */
    public String getCVN2() {
        // Needs at least 3 characters. The length test rereads the field, which yields the same
        // trimmed text as cvn2.
        String cvn2 = et_cvn2.getText().toString().trim();
        if (ValidateUtil.isEmpty(cvn2)) {
            ToastUtil.toastShort("请输入CVN2");
            return null;
        } else if (et_cvn2.getText().toString().trim().length() < 3) {
            ToastUtil.toastShort("请输入3位数的CVN2码");
            return null;
        }
        return cvn2;
    }

    /**
     * 获取信用额度
     */
    public String getCreditLines() {
        // Never returns null: an empty field gives "".
        return ValidateUtil.isEmpty(et_credit_lines.getText().toString().trim()) ? "" :
                et_credit_lines.getText().toString().trim();
    }

    /**
     * 设置确认enable
     *
     * @param enable
     */
    public void setConfirmEnable(boolean enable) {
        // Only clickability changes, not the view's enabled state.
        tv_confirm.setClickable(enable);
    }
}
