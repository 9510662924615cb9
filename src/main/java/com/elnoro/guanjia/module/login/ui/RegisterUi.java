/*
 * Wraps the registration form's fields and checks each value on request: every getter reads one
 * view, shows a toast and returns null when the value is rejected, otherwise it returns the value.
 * The constructor caps input lengths, setOnClick sends the confirm and get-code taps to one
 * caller-supplied listener, and setVerifyCodeIsSendes dims the get-code text.
 */
package com.elnoro.guanjia.module.login.ui;

import android.text.InputFilter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseUi;
import com.elnoro.guanjia.util.ToastUtil;
import com.elnoro.guanjia.util.ValidateUtil;

public class RegisterUi extends BaseUi {

    EditText et_phone = findViewById(R.id.et_phone);

    EditText et_pass_word = findViewById(R.id.et_pass_word);

    EditText et_confirm_pass_word = findViewById(R.id.et_confirm_pass_word);

    EditText et_recommend_code = findViewById(R.id.et_recommend_code);

    EditText et_verification_code = findViewById(R.id.et_verification_code);

    TextView tv_confirm = findViewById(R.id.tv_confirm);

    TextView tv_get_verification_code = findViewById(R.id.tv_verification_code);

    CheckBox cb_protocol = findViewByIdAndSetClick(R.id.cb_protocol);

    TextView tv_server = findViewByIdAndSetClick(R.id.tv_server);

    TextView tv_privacy = findViewByIdAndSetClick(R.id.tv_privacy);

    public RegisterUi(BaseActivity activity) {
        super(activity);
        ininEditText();
    }

    /**
     * 设置输入框长度
     */
    private void ininEditText() {
        // setFilters replaces any filters already on the field. Phone is capped at 11 characters,
        // verification code at 4 and confirm password at 18; the password and recommend-code
        // fields get no cap here.
        et_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        et_verification_code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        et_confirm_pass_word.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
    }

    public void setOnClick(View.OnClickListener onClickListener) {
        tv_confirm.setOnClickListener(onClickListener);
        tv_get_verification_code.setOnClickListener(onClickListener);
    }

    public String getPhone() {

        String phone = et_phone.getText().toString().trim();
        // The 11-character cap plus this check mean only a trimmed value of exactly 11 characters
        // passes; "138" gives a toast and null.
        if (ValidateUtil.isEmpty(phone) || phone.length() < 11) {
            ToastUtil.toastShort("请输入正确的手机号码");
            return null;
        }
        return phone;
    }

    public String getRecommendCode() {

        String recommendCode = et_recommend_code.getText().toString().trim();
        // An empty code is rejected as well, so the recommend code is required and must be exactly
        // 4 characters after trimming.
        if (!ValidateUtil.isNotEmpty(recommendCode) || recommendCode.length() != 4) {
            ToastUtil.toastShort("推荐码需4位数");
            return null;
        }

        return recommendCode;
    }

    public String getPassword() {
        String password = et_pass_word.getText().toString().trim();
        if (ValidateUtil.isEmpty(password)) {
            ToastUtil.toastShort("密码不能为空");
            return null;
        }

        // The range is inclusive: 6 and 18 characters pass, while 5 or 19 are rejected. Nothing
        // caps this field's length.
        if (password.length() < 6 || password.length() > 18) {
            ToastUtil.toastShort("密码长度需在6-18位之间");
            return null;
        }


        return password;
    }

    public String getCofirmPassword() {
        String confirmPassword = et_confirm_pass_word.getText().toString().trim();

        if (ValidateUtil.isEmpty(confirmPassword)) {
            ToastUtil.toastShort("确认密码不能为空");
            return null;
        }

        if (confirmPassword.length() < 6 || confirmPassword.length() > 18) {
            ToastUtil.toastShort("密码长度需在6-18位之间");
            return null;
        }
        return confirmPassword;
    }

    public String getVerificationCode() {
        // Unlike the other getters this does not trim, and the 4-character cap means 1 to 4
        // characters pass.
        String verificationcode = et_verification_code.getText().toString();
        if (ValidateUtil.isEmpty(verificationcode)) {
            ToastUtil.toastShort("验证码不能为空");
            return null;
        }
        return verificationcode;
    }

    public void setVerifyCodeIsSendes(boolean verifyCodeIsSendes) {
        // Only the opacity changes (0.4 dimmed, 1 normal); the click listener stays attached, so
        // taps still reach it.
        if (verifyCodeIsSendes) {
            tv_get_verification_code.setAlpha(0.4f);
        } else {
            tv_get_verification_code.setAlpha(1f);
        }
    }

    public String getCheckProtocol() {
        if (cb_protocol.isChecked()) {
            // A non-null "yes" marks acceptance; an unchecked box gives a toast and null, in the
            // same way as the other getters.
            return "yes";
        }
        ToastUtil.toastShort("请勾选同意协议");
        return null;
    }


}
