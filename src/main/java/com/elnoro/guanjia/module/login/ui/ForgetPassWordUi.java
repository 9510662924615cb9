package com.elnoro.guanjia.module.login.ui;

import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseUi;
import com.elnoro.guanjia.module.login.ForgetPassWordActivity;
import com.elnoro.guanjia.module.login.ForgetPayPWDActivity;
import com.elnoro.guanjia.util.LMGJUser;
import com.elnoro.guanjia.util.ToastUtil;
import com.elnoro.guanjia.util.ValidateUtil;

/**
 * Form of the password screens (activity_forget_pass_word for ForgetPassWordActivity and
 * activity_forget_pass_word2 for ForgetPayPWDActivity): phone + SMS code, old password, new
 * password and its confirmation. setType shows the rows the chosen flow sends.
 * <p>
 * getPhone and getVerificationCode return null after a toast when the input is not usable; the
 * screens stop on it without a message of their own. The password getters return the text as typed
 * ("" when empty, which the screens report themselves): the server checks the form of a new
 * password and that its confirmation matches, and the screens show its answer. The getters are
 * read again from the screens' background tasks, by which time the input was checked.
 */
public class ForgetPassWordUi extends BaseUi {

    private static final int LOGIN_MAX_LENGTH = 18;
    private static final int PAY_PASSWORD_LENGTH = 6;

    private View ll_phone;
    private View ll_verification_code;
    private View ll_pre_pass_word;
    private EditText et_phone;
    private EditText et_verification_code;
    private EditText et_pre_pass_word;
    private EditText et_pass_word;
    private EditText et_confirm_pass_word;
    private TextView tv_verification_code;
    private TextView tv_confirm;

    /** The new password is a 6-digit pay password rather than a login password. */
    private boolean mPayPassWord;

    public ForgetPassWordUi(BaseActivity baseActivity) {
        super(baseActivity);
        ll_phone = findViewById(R.id.ll_phone);
        ll_verification_code = findViewById(R.id.ll_verification_code);
        ll_pre_pass_word = findViewById(R.id.ll_pre_pass_word);
        et_phone = findViewById(R.id.et_phone);
        et_verification_code = findViewById(R.id.et_verification_code);
        et_pre_pass_word = findViewById(R.id.et_pre_pass_word);
        et_pass_word = findViewById(R.id.et_pass_word);
        et_confirm_pass_word = findViewById(R.id.et_confirm_pass_word);
        tv_verification_code = findViewById(R.id.tv_verification_code);
        tv_confirm = findViewById(R.id.tv_confirm);

        et_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        et_verification_code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
    }

    /**
     * The SMS button and the confirm button report to listener.
     */
    public void setOnClick(View.OnClickListener listener) {
        tv_verification_code.setOnClickListener(listener);
        tv_confirm.setOnClickListener(listener);
    }

    /**
     * Shows the rows and title of one flow. The two screens run different flows for the same
     * constants:
     * <ul>
     * <li>ForgetPassWordActivity: FORGET_PASS_WORD and PAY_PASS_WORD (and an unknown type) reset
     * with phone + SMS code; LOGIN_PASS_WORD and MODIFY_PAY_PASS_WORD change it with the old
     * password.</li>
     * <li>ForgetPayPWDActivity: FORGET_PASS_WORD and LOGIN_PASS_WORD reset the login password with
     * phone + SMS code; PAY_PASS_WORD changes the pay password with the old one (an unknown type
     * also needs phone and code there).</li>
     * </ul>
     */
    public void setType(int type) {
        boolean smsRows;
        boolean oldPassword;
        String title;
        if (getBaseActivity() instanceof ForgetPayPWDActivity) {
            if (type == ForgetPayPWDActivity.FORGET_PASS_WORD || type == ForgetPayPWDActivity.LOGIN_PASS_WORD) {
                smsRows = true;
                oldPassword = false;
                mPayPassWord = false;
                title = "忘记密码";
            } else {
                smsRows = type != ForgetPayPWDActivity.PAY_PASS_WORD;
                oldPassword = true;
                mPayPassWord = true;
                title = "修改支付密码";
            }
        } else {
            switch (type) {
                case ForgetPassWordActivity.FORGET_PASS_WORD:
                    smsRows = true;
                    oldPassword = false;
                    mPayPassWord = false;
                    title = "忘记密码";
                    break;
                case ForgetPassWordActivity.LOGIN_PASS_WORD:
                    smsRows = false;
                    oldPassword = true;
                    mPayPassWord = false;
                    title = "修改登录密码";
                    break;
                case ForgetPassWordActivity.MODIFY_PAY_PASS_WORD:
                    smsRows = false;
                    oldPassword = true;
                    mPayPassWord = true;
                    title = "修改支付密码";
                    break;
                case ForgetPassWordActivity.PAY_PASS_WORD:
                default:
                    smsRows = true;
                    oldPassword = false;
                    mPayPassWord = true;
                    title = "忘记支付密码";
                    break;
            }
        }

        ll_phone.setVisibility(smsRows ? View.VISIBLE : View.GONE);
        ll_verification_code.setVisibility(smsRows ? View.VISIBLE : View.GONE);
        ll_pre_pass_word.setVisibility(oldPassword ? View.VISIBLE : View.GONE);
        // A signed-in user resets the pay password for the phone of the account.
        if (smsRows && mPayPassWord && et_phone.getText().length() == 0
                && LMGJUser.getLMGJUser() != null && ValidateUtil.isNotEmpty(LMGJUser.getPhone())) {
            et_phone.setText(LMGJUser.getPhone());
        }
        if (mPayPassWord) {
            int numberPassword = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
            InputFilter[] length = {new InputFilter.LengthFilter(PAY_PASSWORD_LENGTH)};
            for (EditText et : new EditText[]{et_pre_pass_word, et_pass_word, et_confirm_pass_word}) {
                et.setInputType(numberPassword);
                et.setFilters(length);
            }
            et_pre_pass_word.setHint("请输入原支付密码");
            et_pass_word.setHint("请输入6位数字新支付密码");
            et_confirm_pass_word.setHint("请再次输入新支付密码");
        } else {
            InputFilter[] length = {new InputFilter.LengthFilter(LOGIN_MAX_LENGTH)};
            for (EditText et : new EditText[]{et_pre_pass_word, et_pass_word, et_confirm_pass_word}) {
                et.setFilters(length);
            }
        }
        setTitle(title);
    }

    private static String textOf(EditText et) {
        return et.getText().toString().trim();
    }

    public String getPhone() {
        String phone = textOf(et_phone);
        if (ValidateUtil.isEmpty(phone) || phone.length() < 11) {
            ToastUtil.toastShort("请输入正确的手机号码");
            return null;
        }
        return phone;
    }

    public String getVerificationCode() {
        String code = textOf(et_verification_code);
        if (ValidateUtil.isEmpty(code)) {
            ToastUtil.toastShort("验证码不能为空");
            return null;
        }
        return code;
    }

    /**
     * The old password; "" when empty (the screen asks for it).
     */
    public String getPrePassWord() {
        return textOf(et_pre_pass_word);
    }

    /**
     * The new password as typed; "" when empty.
     */
    public String getPassWord() {
        return textOf(et_pass_word);
    }

    /**
     * The repeated new password as typed; "" when empty.
     */
    public String getConfirmPassWord() {
        return textOf(et_confirm_pass_word);
    }
}
