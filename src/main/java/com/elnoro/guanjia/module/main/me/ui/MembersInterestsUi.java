/*
 * Fills a membership-benefits screen with three tiers of benefit text and their upgrade buttons.
 * setPressLv is the usual entry point: it formats each tier's fee rates from a PressLv into that
 * tier's text block, then calls setStatus, which reads the logged-in user's level and turns steps
 * already done into disabled buttons. setCurImg picks the badge for the current level on its own
 * and must be called separately. Every view field is looked up once in initView, and the shared
 * StringBuilder is reused by setDesc.
 */
package com.elnoro.guanjia.module.main.me.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseUi;
import com.elnoro.guanjia.module.main.me.model.entity.PressBean;
import com.elnoro.guanjia.module.main.me.model.entity.PressLv;
import com.elnoro.guanjia.util.LMGJUser;
import com.elnoro.guanjia.util.StringUtil;
import com.elnoro.guanjia.util.ViewUtil;

public class MembersInterestsUi extends BaseUi {
    ImageView iv_cur_lv;
    TextView tv_curr, tv_nor_text, tv_more_1, tv_more_2, tv_senior_text, tv_spokesman_text;
    TextView tv_real_name, tv_nor_up;
    TextView tv_senior_up_text, tv_senior_up, tv_spokesman_up_text, tv_spokesman_up;
    /**
     * Each array has one slot per benefit line of its tier, so the join loops in setDesc emit
     * exactly that many lines; adding a line means growing the array.
     */
    String[] norDesc = new String[2];
    String[] seniorDesc = new String[3];
    String[] spokesmanDesc = new String[4];
    /**
     * Scratch buffer shared by all three blocks in setDesc; it is emptied with setLength(0) before
     * each use, so no text from one tier leaks into the next.
     */
    StringBuilder sb = new StringBuilder();

    public MembersInterestsUi(BaseActivity baseActivity) {
        super(baseActivity);
        // Views are looked up once here; every other method assumes these fields are already set.
        initView();
    }

    private void initView() {
        tv_curr = ((TextView) findViewById(R.id.tv_curr));
        tv_nor_text = ((TextView) findViewById(R.id.tv_nor_text));
        tv_senior_text = ((TextView) findViewById(R.id.tv_senior_text));
        tv_spokesman_text = ((TextView) findViewById(R.id.tv_spokesman_text));
        iv_cur_lv = ((ImageView) findViewById(R.id.iv_cur_lv));
        tv_real_name = ((TextView) findViewById(R.id.tv_real_name));
        // Only the three upgrade buttons and the two "more" links are registered for clicks; the
        // other views are display-only.
        tv_nor_up = ((TextView) findViewByIdAndSetClick(R.id.tv_nor_up));
        tv_senior_up_text = ((TextView) findViewById(R.id.tv_senior_up_text));
        tv_senior_up = ((TextView) findViewByIdAndSetClick(R.id.tv_senior_up));
        tv_spokesman_up_text = ((TextView) findViewById(R.id.tv_spokesman_up_text));
        tv_spokesman_up = ((TextView) findViewByIdAndSetClick(R.id.tv_spokesman_up));
        tv_more_1 = (TextView) findViewByIdAndSetClick(R.id.tv_more_1);
        tv_more_2 = (TextView) findViewByIdAndSetClick(R.id.tv_more_2);
    }

    public void setPressLv(PressLv lv) {
        // Arguments follow setDesc's parameter order: level_2 feeds the spokesman block, level_3
        // the senior block and level_4 the normal block, matching the level numbers used in
        // setStatus and setCurImg.
        setDesc(lv.level_2, lv.level_3, lv.level_4);
        setStatus();
    }

    public void setStatus() {
        //当前等级状态
        switch (LMGJUser.getLMGJUser().level) {
            case 1:
                setNorEnable();
                setSeniorEnable();
                setSpokesmanEnable();
                break;
            case 2:
                setNorEnable();
                setSeniorEnable();
                setSpokesmanEnable();
                break;
            case 3:
                setNorEnable();
                setSeniorEnable();

                break;
            case 4:
                if (LMGJUser.getLMGJUser().is_truename_auth == 1) {//已实名
                    setNorEnable();
                }
                break;
        }
    }

    //是否已经实名认证
    private void setNorEnable() {
        // Clears the hint beside the button, disables it and shows a done label; the senior and
        // spokesman helpers below follow the same three steps on their own views.
        tv_real_name.setText("");
        ViewUtil.setViewEnable(tv_nor_up, false);
        tv_nor_up.setText("已实名");
    }

    //是否已经升级到高级会员
    private void setSeniorEnable() {
        tv_senior_up_text.setText("");
        ViewUtil.setViewEnable(tv_senior_up, false);
        tv_senior_up.setText("已升级");
    }

    //是否已经升级到推荐官
    private void setSpokesmanEnable() {
        tv_spokesman_up_text.setText("");
        ViewUtil.setViewEnable(tv_spokesman_up, false);
        tv_spokesman_up.setText("已升级");
    }

    public void setDesc(PressBean spokesmanBean, PressBean seniorBean, PressBean nor) {

        sb.setLength(0);
        // Example: a repayment rate of "0.0058" gives a line starting with "1、" followed by the
        // rate times 100, about 0.58, formatted by StringUtil.floatToString with 2, then a percent
        // sign.
        norDesc[0] = getRepyamentText(nor.personal_rate.repayment.rate);
        norDesc[1] = getCashText(nor.personal_rate.cash.rate);
        // Joins the lines with newlines but skips the separator after the last one, so the text
        // view gets no trailing blank line.
        for (int i = 0; i < norDesc.length; i++) {
            if (i != norDesc.length - 1) {
                sb.append(norDesc[i]).append("\n");
            } else {
                sb.append(norDesc[i]);
            }
        }
        tv_nor_text.setText(sb.toString());

        sb.setLength(0);
        seniorDesc[0] = getRepyamentText(seniorBean.personal_rate.repayment.rate);
        seniorDesc[1] = getCashText(seniorBean.personal_rate.cash.rate);
        // Fixed text, unlike the first two lines, which come from the server rates.
        seniorDesc[2] = "3、邀请5位好友注册实名免费升级";
        for (int i = 0; i < seniorDesc.length; i++) {
            if (i != seniorDesc.length - 1) {
                sb.append(seniorDesc[i]).append("\n");
            } else {
                sb.append(seniorDesc[i]);
            }
        }
        tv_senior_text.setText(sb.toString());

        sb.setLength(0);
        // Only the repayment rate is server-driven for this tier; its other three lines are fixed.
        spokesmanDesc[0] = getRepyamentText(spokesmanBean.personal_rate.repayment.rate);
        spokesmanDesc[1] = "2、推荐好友升级最高奖励178.8元";
        spokesmanDesc[2] = "3、好友还款享最高14.4元/万奖励";
        spokesmanDesc[3] = "4、间推好友享受额外奖励";
        for (int i = 0; i < spokesmanDesc.length; i++) {
            if (i != spokesmanDesc.length - 1) {
                sb.append(spokesmanDesc[i]).append("\n");
            } else {
                sb.append(spokesmanDesc[i]);
            }
        }
        tv_spokesman_text.setText(sb.toString());


        // Leaves the shared buffer empty after the last block.
        sb.setLength(0);

    }

    public String getRepyamentText(String rate) {
        StringBuilder reyamentText = new StringBuilder();
        // Float.parseFloat throws NumberFormatException on a non-numeric rate and
        // NullPointerException on null, which would abort setDesc before any later block is
        // written.
        reyamentText.append("1、还款手续费低至").append(StringUtil.floatToString((Float.parseFloat(rate)) * 100, 2)).append("%");
        return reyamentText.toString();
    }

    public String getCashText(String rate) {
        StringBuilder reyamentText = new StringBuilder();
        reyamentText.append("2、收银手续费低至").append(StringUtil.floatToString((Float.parseFloat(rate)) * 100, 2)).append("%");
        return reyamentText.toString();
    }

    /**
     * Level 1 shows one of two badges depending on whether belong_to_distribut_id is positive.
     * Levels 2 to 4 also force the image visible, level 1 leaves visibility as it is, and any
     * other level changes nothing.
     */
    public void setCurImg() {
        //当前等级状态
        switch (LMGJUser.getLMGJUser().level) {
            case 1:
                if (LMGJUser.getLMGJUser().belong_to_distribut_id > 0) {
                    iv_cur_lv.setImageResource(R.mipmap.ic_sub_service_big);
                } else {
                    iv_cur_lv.setImageResource(R.mipmap.ic_main_service_big);
                }
                break;
            case 2:
                iv_cur_lv.setImageResource(R.mipmap.icon_spokesman_big);
                iv_cur_lv.setVisibility(View.VISIBLE);
                break;
            case 3:
                iv_cur_lv.setImageResource(R.mipmap.icon_senior_big);
                iv_cur_lv.setVisibility(View.VISIBLE);
                break;
            case 4:
                iv_cur_lv.setImageResource(R.mipmap.icon_member_nor_big);
                iv_cur_lv.setVisibility(View.VISIBLE);
                break;
        }
    }
}
