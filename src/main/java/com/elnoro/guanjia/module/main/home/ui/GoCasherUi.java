/*
 * Drives the collection screen: the user types an amount, and the screen shows the net amount
 * after the fee, the channel's fee rate, and how much a higher level would save. changeFee stores
 * the rate for the user's level and recomputes. Each text change goes through upDataMoney, which
 * calls calMoney (and through it setUpMoney) and then setSaveMoney. The channel list, the current
 * channel and its id are read from the hosting GoCashierActivity, so the casts only succeed inside
 * that activity. Levels are 1-based: level n reads to_level index n-1, and index 1 serves as the
 * upgrade tier.
 */
package com.elnoro.guanjia.module.main.home.ui;

import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseUi;
import com.elnoro.guanjia.module.main.home.GoCashierActivity;
import com.elnoro.guanjia.module.main.home.model.entity.BankCardBean;
import com.elnoro.guanjia.module.main.home.model.entity.PassageListBean;
import com.elnoro.guanjia.module.main.me.model.entity.CreditCardBean;
import com.elnoro.guanjia.util.KeyboardUtils;
import com.elnoro.guanjia.util.LMGJUser;
import com.elnoro.guanjia.util.LogUtil;
import com.elnoro.guanjia.util.StringUtil;
import com.elnoro.guanjia.util.ToastUtil;
import com.elnoro.guanjia.util.ValidateUtil;
import com.elnoro.guanjia.util.image.ImageLoader;

import java.util.List;

public class GoCasherUi extends BaseUi {
    EditText et_money;
    TextView tv_fee;
    TextView tv_money_value;

    ConstraintLayout cl_credit;
    ImageView iv_credit_logo;
    TextView tv_credit_last_no;
    TextView tv_credit_name;
    /**
     * The percentage rate and fixed fee for the current channel and level, both set by changeFee.
     * The fixed part keeps only its integer digits.
     */
    private float mRate;
    private float mSecond_rate;

    ConstraintLayout cl_bank;
    ImageView iv_bank;
    TextView tv_bank_last_no;
    TextView tv_bank_name;

    TextView tv_bank_list;
    TextView tv_confirm;
    TextView tv_more;
    ConstraintLayout cl_up;
    TextView tv_up_text;

    public GoCasherUi(BaseActivity context) {
        super(context);
        initView();
    }

    private void initView() {
        et_money = findViewById(R.id.et_money);
        tv_fee = findViewById(R.id.tv_fee);
        tv_money_value = findViewById(R.id.tv_money_value);

        cl_credit = findViewByIdAndSetClick(R.id.cl_credit);
        iv_credit_logo = findViewById(R.id.iv_credit_logo);
        tv_credit_last_no = findViewById(R.id.tv_credit_last_no);
        tv_credit_name = findViewById(R.id.tv_credit_name);

        cl_bank = findViewByIdAndSetClick(R.id.cl_bank);
        iv_bank = findViewById(R.id.iv_bank);
        tv_bank_last_no = findViewById(R.id.tv_bank_last_no);
        tv_bank_name = findViewById(R.id.tv_bank_name);

        tv_bank_list = findViewByIdAndSetClick(R.id.tv_bank_list);
        tv_confirm = findViewByIdAndSetClick(R.id.tv_confirm);
        tv_more = findViewByIdAndSetClick(R.id.tv_more);
        tv_up_text = findViewById(R.id.tv_up_text);
        cl_up = findViewByIdAndSetClick(R.id.cl_up);
    }

    public void setSmallFee(List<PassageListBean> passageListBeans) {
        // Prefers the first channel, then the second if the first is unsupported, and falls back
        // to the first if neither is supported. A list with fewer than two entries throws when the
        // first is unsupported.
        if (passageListBeans.get(0).isSupport) {
            changeFee(passageListBeans.get(0));
        } else {
            if (passageListBeans.get(1).isSupport) {
                changeFee(passageListBeans.get(1));
            } else {
                changeFee(passageListBeans.get(0));
            }
        }
    }

    public void changeFee(PassageListBean passageListBean) {
        // to_level is indexed by user level minus one, so level 1 reads index 0.
        PassageListBean.ToLevelBean toLevelBean = passageListBean.to_level.get(LMGJUser.getLMGJUser().level - 1);
        mRate = Float.parseFloat(toLevelBean.rate);
        // Only the part before the decimal point is kept, so "2.00" becomes 2.
        String[] split = toLevelBean.second_rate.split("\\.");
        mSecond_rate = Float.parseFloat(split[0]);
        // With rate 0.006 and second_rate "2.00", the label reads 0.60%+2.
        tv_fee.setText("收银费率：" + String.format("%s%%+%s", String.format("%.2f", mRate * 100), split[0]));
        LogUtil.d("changeFee " + mRate);
        // Recomputes the displayed amounts with the new rate.
        upDataMoney();
    }

    public void setSaveMoney() {
        PassageListBean currBean = ((GoCashierActivity) getBaseActivity()).currBean;
        if (currBean == null) {
            return;
        }
        PassageListBean.ToLevelBean toLevelBean = currBean.to_level.get(LMGJUser.getLMGJUser().level - 1);
        // Levels 1 and 2 get no savings text here. The lookup above still runs first, so to_level
        // must have an entry for every level.
        if (LMGJUser.getLMGJUser().level == 2 || LMGJUser.getLMGJUser().level == 1) {
            return;
        }
        String s = et_money.getText().toString();
        if (!ValidateUtil.isNotEmpty(s) || ".".equals(s)) {
            return;
        }
        float money = Float.parseFloat(s);

        float curRate = Float.parseFloat(toLevelBean.rate);
        // Unlike changeFee, this parses the full fixed fee, decimals included.
        float curSecRate = Float.parseFloat(toLevelBean.second_rate);
        double curFeeMoney = getFeeMoney(money, curRate, curSecRate);

        // Index 1 is the upgrade tier that the current level is compared against.
        PassageListBean.ToLevelBean upLevelBean = currBean.to_level.get(1);
        float upRate = Float.parseFloat(upLevelBean.rate);
        float sec = Float.parseFloat(upLevelBean.second_rate);
        double upFeeMoney = getFeeMoney(money, upRate, sec);

        // Both values are net amounts, so the difference is what the upgrade would leave extra.
        // For example, 1000 at 0.006+2 nets 992 and at 0.005+2 nets 993, a saving of 1.0.
        double saveMoney = upFeeMoney - curFeeMoney;
        tv_up_text.setText("升级为代言人，本次收银可省" + StringUtil.floatToString((float) saveMoney, 1) + "元");
    }

    public void setConfirmEnable(boolean enable) {
        // Only clickability changes; the button's look is left as it is.
        tv_confirm.setClickable(enable);
    }

    public void setTextChangeListener() {
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change to the amount recomputes the net amount and the savings.
                upDataMoney();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void upDataMoney() {
        String s = calMoney();
        if (ValidateUtil.isNotEmpty(s)) {
            tv_money_value.setText(s);
        }
        // Runs after calMoney, so whenever setSaveMoney gets past its early returns, its text
        // replaces what setUpMoney just wrote to tv_up_text.
        setSaveMoney();
    }

    /**
     * Returns the net amount after fees as text, or "0" for empty input or a lone point, a
     * non-positive amount, or a fee that uses up the whole amount.
     */
    public String calMoney() {
        String s = et_money.getText().toString().trim();
        if (ValidateUtil.isEmpty(s) || ".".equals(s)) {
            return "0";
        }
        float money = Float.parseFloat(s);
        if (money <= 0) {
            return "0";
        }
        // currBean must be set by the activity before a positive amount is typed, or this line
        // throws.
        PassageListBean currBean = ((GoCashierActivity) getBaseActivity()).currBean;
        PassageListBean.ToLevelBean toLevelBean = currBean.to_level.get(LMGJUser.getLMGJUser().level - 1);
        // The rate comes from changeFee, while the fixed fee is re-read with its decimals from the
        // current bean. For example, 5 at 0.006+2 gives 5-2.03 = 2.97, while 1 gives a negative
        // result and therefore "0".
        double feeMoney = getFeeMoney(money, mRate, Float.parseFloat(toLevelBean.second_rate));
        // Reached only once the input parses as a positive number, which setUpMoney needs because
        // it parses the text again without checks.
        setUpMoney();
        if (feeMoney <= 0) {
            return "0";
        }
        return StringUtil.floatToString((float) feeMoney, 2);
    }

    private double getFeeMoney(float money, float rate, float second_rate) {
        // Returns money minus (money*rate + fixed fee), with each step passed through
        // StringUtil.formatDouble. For example, 1000 at 0.006 and 2 gives 1000 - 8 = 992.
        return StringUtil.formatDouble(money - StringUtil.formatDouble(money * rate + second_rate));
    }

    public void setCreditInfo(CreditCardBean creditCardBean) {
        ImageLoader.load(creditCardBean.card_logo_url, iv_credit_logo, R.mipmap.icon_bank_default);
        tv_credit_last_no.setText(String.format("尾号%s", StringUtil.getCardTailNum(creditCardBean.bank_no)));
        tv_credit_name.setText(creditCardBean.bank_description);
    }

    public void setBankInfo(BankCardBean bankCardBean) {
        ImageLoader.load(bankCardBean.card_logo_url, iv_bank, R.mipmap.icon_bank_default);
        tv_bank_last_no.setText(String.format("尾号%s", StringUtil.getCardTailNum(bankCardBean.bank_no)));
        tv_bank_name.setText(bankCardBean.bank_description);
    }

    public String getMoney() {
        String s = et_money.getText().toString().trim();
        // Empty input shows a toast and returns null, so callers must check for null.
        if (ValidateUtil.isEmpty(et_money.getText().toString().trim())) {
            ToastUtil.toastShort("请输入金额");
            return null;
        }
        return s;
    }

    public void hideKeyboard() {
        KeyboardUtils.hideKeyboard(et_money);
    }

    public void setUpMoney() {
        GoCashierActivity baseActivity = ((GoCashierActivity) getBaseActivity());
        int level = LMGJUser.getLMGJUser().level;
        // The current channel is matched by the activity's static passageId, not by currBean.
        int currentPassId = GoCashierActivity.passageId;
        List<PassageListBean> passageListBeans = baseActivity.passageListBeans;
        for (PassageListBean passageListBean : passageListBeans) {
            if (passageListBean.id == currentPassId) {
                float money = Float.parseFloat(et_money.getText().toString().trim());
                List<PassageListBean.ToLevelBean> toLevelBeans = passageListBean.to_level;
                String second_rate = toLevelBeans.get(1).second_rate;
                String[] split = second_rate.split("\\.");
                float uprate = Float.parseFloat(toLevelBeans.get(1).rate);
                float upSecRate = Float.parseFloat(split[0]);
                LogUtil.i("cal rote " + uprate + " secRate " + upSecRate);
                LogUtil.i("cal lv " + toLevelBeans.get(1).level_id);

                // Compares the upgrade tier at index 1 with the stored current rate and integer
                // fixed fee.
                double upMoney = getFeeMoney(money, uprate, upSecRate);
                double currentmoney = getFeeMoney(money, mRate, mSecond_rate);
                double saveMoney = upMoney - currentmoney;
                LogUtil.i("cal22 upMoney: " + upMoney + " currentmoney " + currentmoney + "saveMoney" + saveMoney);
                tv_up_text.setText("升级为代言人，本次收银可省" + saveMoney + "元。");
                // The upgrade box is shown only when the saving is at least 0.1.
                if (saveMoney >= 0.1) {
                    cl_up.setVisibility(View.VISIBLE);
                } else {
                    cl_up.setVisibility(View.GONE);
                }
            }
        }
    }
}
