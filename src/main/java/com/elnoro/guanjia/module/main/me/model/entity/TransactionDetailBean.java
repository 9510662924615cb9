/*
 * Describes one withdrawal record and maps withdraw_status to a label and a color resource over
 * two separate code ranges: 4001 to 4003 for the plain pair of methods and 5001 to 5003 for the
 * income pair. In each range the three codes map to processing, success and failure, with the same
 * three colors in both ranges. A caller must pick the pair that matches the record's range, since
 * each method ignores the other range.
 */
package com.elnoro.guanjia.module.main.me.model.entity;

import android.support.annotation.ColorRes;

import com.elnoro.guanjia.R;

public class TransactionDetailBean {

    public long id;
    public long user_id;
    public String withdraw_money;
    public String withdraw_service_charge;
    public long credit_card_id;
    public String withdraw_no;
    public String bank_no;
    public String bank_code;
    public long create_time;
    public long update_time;
    public int withdraw_status;
    public String fail_message;
    public String sub_merchant_no;
    public String bank_description;

    @ColorRes
    public int getStatusColor() {
        // Codes outside 4001 to 4003, including the 5000 range, keep 0, which is not a color
        // resource.
        int res = 0;
        switch (withdraw_status) {
            case 4001:
                res = R.color.plan_status_perform;
                break;
            case 4002:
                res = R.color.plan_status_sucess;
                break;
            case 4003:
                res = R.color.plan_status_failure;
                break;
        }
        return res;
    }

    /**
     * Same colors for codes 5001 to 5003. Keep it in step with getIncomeStatusText.
     */
    @ColorRes
    public int getIncomeStatusColor() {
        // Codes outside 5001 to 5003, including the 4000 range, keep 0.
        int res = 0;
        switch (withdraw_status) {
            case 5001:
                res = R.color.plan_status_perform;
                break;
            case 5002:
                res = R.color.plan_status_sucess;
                break;
            case 5003:
                res = R.color.plan_status_failure;
                break;
        }
        return res;
    }


    /**
     * Unmatched codes give an empty string, so 5001 to 5003 show nothing here. getIncomeStatusText
     * handles that range.
     */
    public String getStatusText() {
        String tv = "";
        switch (withdraw_status) {
            case 4001:
                tv = "处理中";
                break;
            case 4002:
                tv = "成功";
                break;
            case 4003:
                tv = "失败";
                break;
        }

        return tv;
    }

    public String getIncomeStatusText() {
        // Starts empty, so codes outside 5001 to 5003, including 4001 to 4003, give an empty label
        // and never null.
        String tv = "";
        switch (withdraw_status) {
            case 5001:
                tv = "处理中";
                break;
            case 5002:
                tv = "成功";
                break;
            case 5003:
                tv = "失败";
                break;
        }

        return tv;
    }
}
