package com.elnoro.guanjia.module.main.me.model.entity;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat pay order; pay_info holds the fields copied into the WeChat SDK's PayReq.
 */
public class WXPayInfoBean {

    public PayInfoBean pay_info;

    public static class PayInfoBean {
        public String appid;
        public String prepayid;
        public String partnerid;
        public String noncestr;
        /** JSON key "package", a Java keyword. */
        @SerializedName("package")
        public String packageX;
        public String timestamp;
        public String sign;
    }
}
