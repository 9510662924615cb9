/*
 * Describes one directly invited user and turns level_id into a display label and a color
 * resource. Both methods switch on the same levels 1 to 4, so a new level needs a case in each.
 */
package com.elnoro.guanjia.module.main.me.model.entity;

import android.support.annotation.ColorRes;

import com.elnoro.guanjia.R;

public class DirectBeInvitedBean {

    public long id;
    public long user_id;
    public String realname;
    public String mobile;
    public String head_pic;
    public int level_id;
    public int pid;
    public long create_time;
    public long update_time;

    public String getLvText() {
        // Levels outside 1 to 4 leave this empty, so the label is an empty string and never null.
        String tvText = "";
        switch (level_id) {
            case 2:
                tvText = "代言人";
                break;
            case 4:
                tvText = "普通会员";
                break;
            case 3:
                tvText = "高级会员";
                break;
            case 1:
                tvText = "服务商";
                break;
        }
        return tvText;
    }



    @ColorRes
    public int getBtnColor() {
        // Unmatched levels keep 0, which is not a color resource. Levels 4 and 1 share the same
        // color.
        int res = 0;
        switch (level_id) {
            case 2:
                res = R.color.color_8A8CBB;
                break;
            case 4:
                res = R.color.color_333333;
                break;
            case 3:
                res = R.color.color_e5bd31;
                break;
            case 1:
                res = R.color.color_333333;
                break;
        }

        return res;
    }
}
