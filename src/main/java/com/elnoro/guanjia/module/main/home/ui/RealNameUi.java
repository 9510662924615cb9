/*
 * Collects real-name verification input. It offers four image slots (ID front, ID back,
 * iv_id_persion_front and the bank card front) and the name, ID number, bank card number, phone
 * and verification code fields. Each getter trims its field and applies a name or length check,
 * then either returns the text or shows a toast and returns null, so a caller must stop on null.
 * The image slots, their containers and the code and next buttons send clicks to the shared BaseUi
 * listener, and the set…Img methods display chosen images.
 */
package com.elnoro.guanjia.module.main.home.ui;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseUi;
import com.elnoro.guanjia.util.ToastUtil;
import com.elnoro.guanjia.util.ValidateUtil;
import com.elnoro.guanjia.util.image.ImageLoader;
import com.elnoro.guanjia.widget.BankCardTextWatcher;

/**
 * @ClassName: RealNameUi
 * @Description: 实名认证
 */

public class RealNameUi extends BaseUi {

    ImageView iv_id_front =findViewByIdAndSetClick(R.id.iv_id_front);
    ImageView iv_id_back =findViewByIdAndSetClick(R.id.iv_id_back);
    ImageView iv_id_persion_front =findViewByIdAndSetClick(R.id.iv_id_persion_front);
    ImageView iv_bank_front =findViewByIdAndSetClick(R.id.iv_bank_front);
    EditText et_name =findViewById(R.id.et_name);
    EditText et_id_card_num = findViewById(R.id.et_id_card_num);
    EditText et_bank_num =findViewById(R.id.et_bank_num);
    EditText et_phone_num =findViewById(R.id.et_phone_num);
    EditText et_verification_code =findViewById(R.id.et_verification_code);
    TextView tv_get_code =findViewByIdAndSetClick(R.id.tv_get_code);
    TextView tv_next =findViewByIdAndSetClick(R.id.tv_next);
    RelativeLayout rl_id_front =findViewByIdAndSetClick(R.id.rl_id_front);
    RelativeLayout rl_id_back =findViewByIdAndSetClick(R.id.rl_id_back);
    RelativeLayout rl_bank_card_front = findViewByIdAndSetClick(R.id.rl_bank_card_front);
    RelativeLayout rl_id_persion_front = findViewByIdAndSetClick(R.id.rl_id_persion_front);
    public RealNameUi(BaseActivity baseActivity) {
        super(baseActivity);
        // The bank card watcher is bound as soon as the views exist, so it sees every edit from
        // the start.
        BankCardTextWatcher.bind(et_bank_num);
    }

    public void setIdFrontImg(String imgPath){
        ImageLoader.load(imgPath,iv_id_front);
    }
    public void setIdBackImg(String imgPath){
        ImageLoader.load(imgPath,iv_id_back);
    }
    public void setPersionImg(String imgPath){
        ImageLoader.load(imgPath,iv_id_persion_front);
    }
    public void setBankImg(String imgPath){
        ImageLoader.load(imgPath,iv_bank_front);
    }

    public String getName() {
        String name = et_name.getText().toString().trim();
        // Needs non-empty text that also passes ValidateUtil.verifyName; otherwise toasts and
        // returns null.
        if(!ValidateUtil.isEmpty(name)&&ValidateUtil.verifyName(name)){
            return name;
        }
        ToastUtil.toastShort("请输入正确的姓名");
        return null;
    }

    public String getBankCardNum() {
        String bancard = et_bank_num.getText().toString().trim();
        // Accepts 19 or more characters after trimming, counted on the text as BankCardTextWatcher
        // leaves it; a 16-character entry, for example, is rejected.
        if(!ValidateUtil.isEmpty(bancard)&&bancard.length()>=19){
            return bancard;
        }
        ToastUtil.toastShort("请输入正确的银行卡号");
        return null;
    }

    public String getIdCardNum() {
        String idCardNum = et_id_card_num.getText().toString().trim();
        // Only a lower bound of 15, so both 15- and 18-character entries pass.
        if(!ValidateUtil.isEmpty(idCardNum)&&idCardNum.length()>=15){
            return idCardNum;
        }
        ToastUtil.toastShort("请输正输身份证号");
        return null;
    }

    public String getPhoneNum() {
        String phone = et_phone_num.getText().toString().trim();
        // Only an upper bound: any non-empty value of up to 19 characters passes, even a 3-digit
        // entry.
        if(!ValidateUtil.isEmpty(phone)&&phone.length()<=19){
            return phone;
        }
        ToastUtil.toastShort("手机号不能为空，并且在19位数内");
        return null;
    }

    public String getVerificationCode() {
        String code = et_verification_code.getText().toString().trim();
        // Accepts four or more characters: 4 or 6 digits pass, 3 do not.
        if(!ValidateUtil.isEmpty(code)&&code.length()>=4){
            return code;
        }
        ToastUtil.toastShort("验证码不能为空，并且在4位数内");
        return null;
    }

    public void setConfirmEnable(boolean b) {
        // Changes clickability only; the enabled state is left as it was.
        tv_next.setClickable(b);
    }
}
