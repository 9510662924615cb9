/*
 * Describes one collection record and turns its numeric status code into a display label and a
 * color resource. Both methods switch on collect_money_status, so the codes 6000 to 6004 must stay
 * matched between them. In both, 6003 and 6004 share the failure case.
 */
package com.elnoro.guanjia.module.main.me.model.entity;

import android.support.annotation.ColorRes;

import com.elnoro.guanjia.R;

public class CasherDetailBean {

    public int id;
    public int user_id;
    public String bill_sn;
    public long create_collect_time;
    public long update_collect_time;
    public int collect_money_status;
    public String fail_message;
    public String collect_money;
    public String collect_service_charge;
    public String bank_no;
    public String transferred_money;
    public String bank_description;
    public int credit_card_id;
    public String transtype;
    public int passage_id;
    public int bank_card_id;
    public String create_month;

    public String getStatusText() {
        switch (collect_money_status) {
            case 6000:
                return "待支付";
            case 6001:
                return "处理中";
            case 6002:
                return "成功";
            case 6003:
            case 6004:
                return "失败";

        }
        // Any code outside 6000 to 6004 falls through to null, so callers must handle a null
        // label.
        return null;
    }

    @ColorRes
    public int getStatusColor() {
        switch (collect_money_status){
            case 6000:
                return R.color.color_ff4194fe;

            case 6001:
                return R.color.plan_status_perform;

            case 6002:
                return R.color.plan_status_sucess;

            case 6003:
            case 6004:
                return R.color.plan_status_failure;


        }

        // Unmatched codes return 0, not a color resource id, so a caller must check before using
        // it as one.
        return 0;
    }
}
