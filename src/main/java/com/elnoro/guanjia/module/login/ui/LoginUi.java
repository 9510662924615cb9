/*
 * Wraps the login screen's views: the constructor looks up the phone and password fields, the
 * close icon, the links, the login button and two clear icons, and wires the keyboard Done action
 * on the password field to the activity's doLogin. setOnClick routes every tap to one listener
 * supplied by the caller. It also attaches the focus and text listeners that show a field's clear
 * icon only while that field is focused and non-empty, so that behaviour starts only once
 * setOnClick has been called. getPhone and getPassWord check the input, show a toast and return
 * null when it is rejected.
 */
package com.elnoro.guanjia.module.login.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseUi;
import com.elnoro.guanjia.module.login.LoginActivity;
import com.elnoro.guanjia.util.KeyboardUtils;
import com.elnoro.guanjia.util.ToastUtil;
import com.elnoro.guanjia.util.ValidateUtil;

public class LoginUi extends BaseUi {


    /**
     * These three initializers run right after super(activity) returns and before the constructor
     * body, so et_pass_word is already assigned when the editor listener below is attached.
     */
    ImageView iv_close = findViewById(R.id.iv_x);

    EditText et_phone = findViewById(R.id.et_phone);

    EditText et_pass_word = findViewById(R.id.et_pass_word);

    TextView tv_forget_password;

    TextView tv_fast_register;

    ImageView iv_pass_word_close;

    ImageView iv_phone_close;

    Button btn_login;


    public LoginUi(BaseActivity activity) {
        super(activity);
        et_pass_word.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // This tests the field's configured IME option, not actionId, so any editor action
                // on a Done-configured field triggers login. Returning true consumes the event;
                // false leaves default handling.
                if (v.getImeOptions() == EditorInfo.IME_ACTION_DONE) {
                    ((LoginActivity) getBaseActivity()).doLogin();
                    KeyboardUtils.hideKeyboard(et_pass_word);
                    return true;
                }
                return false;
            }
        });

        tv_forget_password = findViewById(R.id.tv_forget_password);
        tv_fast_register = findViewById(R.id.tv_fast_register);
        iv_pass_word_close = findViewById(R.id.iv_pass_word_close);
        iv_phone_close = findViewById(R.id.iv_phone_close);
        btn_login = findViewById(R.id.btn_login);
    }

    /**
     * 注册点击事件
     */
    public void setOnClick(View.OnClickListener onClickListener) {
        iv_close.setOnClickListener(onClickListener);
        tv_fast_register.setOnClickListener(onClickListener);
        tv_forget_password.setOnClickListener(onClickListener);
        iv_pass_word_close.setOnClickListener(onClickListener);
        iv_phone_close.setOnClickListener(onClickListener);
        btn_login.setOnClickListener(onClickListener);

        // Losing focus always hides the clear icon; gaining focus shows it only when the field
        // already holds text.
        et_pass_word.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    setPassWordEnable(false);
                } else {
                    setPassWordEnable(et_pass_word.getText().length() > 0);
                }
            }
        });

        et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    setPhoneEnable(false);
                } else {
                    setPhoneEnable(et_phone.getText().length() > 0);
                }
            }
        });

        // These watchers ignore focus, so cleanPhone's setText("") also fires onTextChanged with
        // length 0 and hides the icon.
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setPhoneEnable(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_pass_word.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // This sees the text before the edit; onTextChanged then overrides it with the new
                // length. Deleting the last character gives 1 here (visible), then 0 below
                // (hidden), so the final state follows the new text.
                setPassWordEnable(s.length() > 0);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    setPassWordEnable(false);
                } else {
                    setPassWordEnable(true);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * 电话号码
     */
    public String getPhone() {
        // Empty input skips the length check and returns "", not null. The length is measured on
        // the raw text, while the returned value is trimmed.
        if (ValidateUtil.isNotEmpty(et_phone.getText().toString().toCharArray())) {
            if (et_phone.getText().length() < 11) {
                ToastUtil.toastShort("请输入正确的手机号");
                return null;
            }
        }

        return et_phone.getText().toString().trim();
    }

    /**
     * 密码
     */
    public String getPassWord() {

        // Only the 6-character minimum is checked here, on the trimmed text; 5 characters gives a
        // toast and null.
        if (et_pass_word.getText().toString().trim().length() < 6) {
            ToastUtil.toastShort("密码长度6-18位之间");
            return null;
        }

        return et_pass_word.getText().toString().trim();
    }

    public void cleanPhone() {
        et_phone.setText("");
    }

    public void cleanPassWord() {
        et_pass_word.setText("");
    }

    /**
     * 设置点击事件启用
     */
    public void setPhoneEnable(boolean enable) {
        setCloseEnable(iv_phone_close, enable);
    }

    public void setPassWordEnable(boolean enable) {
        setCloseEnable(iv_pass_word_close, enable);
    }

    /**
     * 设置启用
     */
    public void setCloseEnable(View view, boolean enable) {
        // INVISIBLE keeps the icon's layout space, so the fields do not shift, and clearing
        // clickable stops a hidden icon from reacting to taps.
        if (enable) {
            view.setVisibility(View.VISIBLE);
            view.setClickable(true);
        } else {
            view.setVisibility(View.INVISIBLE);
            view.setClickable(false);
        }

    }

}
