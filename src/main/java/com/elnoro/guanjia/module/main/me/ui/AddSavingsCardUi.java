/*
 * Wraps the add-savings-card form: the constructor binds a bank-card text watcher to the card
 * field, and each getter reads its field, trims it and checks it. When a check fails, the getter
 * shows a short toast and returns null, so callers must treat null as a signal to stop submitting.
 * setConfirmEnable turns the confirm button's clickability on and off.
 */
package com.elnoro.guanjia.module.main.me.ui;

import android.widget.EditText;
import android.widget.TextView;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseUi;
import com.elnoro.guanjia.util.ToastUtil;
import com.elnoro.guanjia.util.ValidateUtil;
import com.elnoro.guanjia.widget.BankCardTextWatcher;

public class AddSavingsCardUi extends BaseUi {

    EditText et_card_num= findViewById(R.id.et_card_num);
    EditText et_phone= findViewById(R.id.et_phone);
    EditText et_sms_code= findViewById(R.id.et_sms_code);
    TextView tv_confirm= findViewByIdAndSetClick(R.id.tv_confirm);
    TextView tv_get_sms= findViewByIdAndSetClick(R.id.tv_get_sms);

	public AddSavingsCardUi(BaseActivity baseActivity) {
		super(baseActivity);
		BankCardTextWatcher.bind(et_card_num);
	}

	public String getBankCardNum() {
		String cardNum = et_card_num.getText().toString().trim();
		// Rejects an empty value or one longer than 25 characters; the length is measured after
		// trimming.
		if(ValidateUtil.isEmpty(cardNum)||cardNum.length()>25){
			ToastUtil.toastShort("请输入正确的银行卡号");
			return null;
		}else{
			return cardNum;
		}
	}
	public String getPhoneNum() {
		String phoneNum = et_phone.getText().toString().trim();
		// A phone number is accepted at any length from 1 to 19 characters; no digit or format
		// check is made here.
		if(ValidateUtil.isEmpty(phoneNum)||phoneNum.length()>19){
			ToastUtil.toastShort("手机号不能为空，并且在19位数内");
			return null;
		}else{
			return phoneNum;
		}
	}
	public String getVerificationCode() {
		String smsCode = et_sms_code.getText().toString().trim();
		// Only a lower bound applies: codes shorter than 4 characters are rejected (for example
		// "123"), and longer codes pass unchanged.
		if(ValidateUtil.isEmpty(smsCode)||smsCode.length()<4){
			ToastUtil.toastShort("验证码不能为空，并且在4位数内");
			return null;
		}else{
			return smsCode;
		}
	}
	public void setConfirmEnable(boolean enable) {
		// Changes only whether the button reacts to clicks; its look is left as it is.
		tv_confirm.setClickable(enable);
	}
}
