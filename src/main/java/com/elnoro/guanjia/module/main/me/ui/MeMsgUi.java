/*
 * Fills the personal-information screen: avatar, masked phone, real name and the recommender's
 * mobile. The three single-field setters read the cached LMGJUser. setMsgData takes the same
 * fields from a freshly loaded UserMsgBean, so either source can update the views. Clicks on the
 * avatar, real-name and password rows go to the listener attached by findViewByIdAndSetClick.
 */
package com.elnoro.guanjia.module.main.me.ui;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseUi;
import com.elnoro.guanjia.module.main.me.model.entity.UserMsgBean;
import com.elnoro.guanjia.util.LMGJUser;
import com.elnoro.guanjia.util.StringUtil;
import com.elnoro.guanjia.util.ValidateUtil;
import com.elnoro.guanjia.util.image.ImageLoader;

public class MeMsgUi extends BaseUi {
    ImageView iv_head = findViewByIdAndSetClick(R.id.iv_head);

    TextView tv_phone = findViewById(R.id.tv_phone);

    TextView tv_real_name = findViewByIdAndSetClick(R.id.tv_real_name);

    RelativeLayout rl_real_name = findViewByIdAndSetClick(R.id.rl_real_name);

    RelativeLayout rl_head = findViewByIdAndSetClick(R.id.rl_head);

    TextView tv_recomment = findViewById(R.id.tv_recomment);

    RelativeLayout rl_modify_pay_passoword = findViewByIdAndSetClick(R.id.rl_modify_pay_passoword);

    RelativeLayout rl_modify_login_passoword =findViewByIdAndSetClick(R.id.rl_modify_login_passoword);

    public MeMsgUi(BaseActivity baseActivity) {
        super(baseActivity);
    }

    public void setHeadImg(){
        ImageLoader.loadHeadImageCircleCrop(LMGJUser.getLMGJUser().head_pic, iv_head);

    }

    /**
     * Only a verification flag of exactly 1 shows the name, passed through StringUtil.handleName.
     * Any other value shows the not-verified text.
     */
    public void setRealName(){
        if (LMGJUser.getLMGJUser().is_truename_auth==1){
            tv_real_name.setText(StringUtil.handleName(LMGJUser.getLMGJUser().realname));
        }else {
            tv_real_name.setText("未实名");
        }
    }
    public void setPhone(){
        tv_phone.setText(StringUtil.maskMobile(LMGJUser.getPhone()));
    }

    /**
     * Unlike the other setters, this does not write back to LMGJUser, so the cache keeps its old
     * values.
     */
    public void setMsgData(UserMsgBean bean) {
        if (bean.is_truename_auth==1){
            tv_real_name.setText(StringUtil.handleName(bean.realname));
        }else {
            tv_real_name.setText("未实名");
        }

        tv_phone.setText(StringUtil.maskMobile(bean.mobile));
        ImageLoader.loadHeadImageCircleCrop(bean.head_pic, iv_head);


        // An empty recommender mobile shows "无" (none) instead of a blank.
        if (ValidateUtil.isEmpty(bean.invited_mobile)) {
            tv_recomment.setText("无");
        } else {
            tv_recomment.setText(bean.invited_mobile);
        }
    }
}
