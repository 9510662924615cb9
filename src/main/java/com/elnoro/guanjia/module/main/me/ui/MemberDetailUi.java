/*
 * Shows the membership upgrade options and greys out those the current user already holds. The
 * three targets are the basic (real-name), senior and spokesman upgrades, and initView finds them
 * once in the constructor. setStatus reads the cached user's level and verification flag and locks
 * the matching targets through setNoEnable.
 */
package com.elnoro.guanjia.module.main.me.ui;

import android.widget.TextView;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseUi;
import com.elnoro.guanjia.util.ColorUtil;
import com.elnoro.guanjia.util.LMGJUser;

public class MemberDetailUi extends BaseUi {
    TextView tv_spokesman_up;
    TextView tv_height_up;
    TextView tv_nor_up;

    public MemberDetailUi(BaseActivity baseActivity) {
        super(baseActivity);
        initView();
    }

    private void initView() {
        tv_spokesman_up = (TextView) findViewByIdAndSetClick(R.id.tv_spokesman_up);
        tv_height_up = (TextView) findViewByIdAndSetClick(R.id.tv_height_up);
        tv_nor_up = (TextView) findViewByIdAndSetClick(R.id.tv_nor_up);
    }

    /**
     * Greys the background and text and makes the view unclickable. Nothing in this class
     * re-enables it, so calling setStatus again can only add locks.
     */
    public void setNoEnable(TextView tv) {
        tv.setBackgroundResource(R.mipmap.bg_member_grey);
        tv.setClickable(false);
        tv.setTextColor(ColorUtil.getColorFromRes(R.color.color_ff767676));

    }
    private void setNorEnable() {
        setNoEnable(tv_nor_up);
        tv_nor_up.setText("已实名");

    }

    private void setSeniorEnable() {
        setNoEnable(tv_height_up);
        tv_height_up.setText("已升级");
    }

    private void setSpokesmanEnable() {
        setNoEnable(tv_spokesman_up);
        tv_spokesman_up.setText("已升级");


    }

    /**
     * Example: levels 1 and 2 lock all three targets. Level 3 locks basic and senior and leaves
     * spokesman open. Level 4 locks basic only when is_truename_auth is 1. Any other level changes
     * nothing.
     */
    public void setStatus() {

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
                if (LMGJUser.getLMGJUser().is_truename_auth==1){
                    setNorEnable();
                }
                break;
        }
    }
}
