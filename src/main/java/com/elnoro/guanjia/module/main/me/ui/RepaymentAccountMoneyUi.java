/*
 * Displays the repayment account balance with a click-registered withdrawal button; the displayed
 * text doubles as the stored amount.
 */
package com.elnoro.guanjia.module.main.me.ui;

import android.widget.Button;
import android.widget.TextView;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseUi;
import com.elnoro.guanjia.widget.TitleBar;

public class RepaymentAccountMoneyUi extends BaseUi {

    TextView tv_money;
    Button btn_withdrawal;

    TitleBar mTitleBar;


    public RepaymentAccountMoneyUi(BaseActivity baseActivity) {
        super(baseActivity);
        tv_money = findViewById(R.id.tv_money);
        btn_withdrawal = findViewByIdAndSetClick(R.id.btn_withdrawal);
    }

    public void setMoney(String money){
        tv_money.setText(money);
    }

    public String getMoney(){
        // Returns whatever setMoney last wrote, or the layout's initial text if setMoney was never
        // called.
        return tv_money.getText().toString();
    }
}
