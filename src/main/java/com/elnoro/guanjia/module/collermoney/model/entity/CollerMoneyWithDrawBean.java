/*
 * Holds the parsed withdrawal reply: where and in what format to submit payment, plus the nested
 * field set to send there.
 */
package com.elnoro.guanjia.module.collermoney.model.entity;

public class CollerMoneyWithDrawBean {
    public String request_format;
    public String pay_success_return_url;
    public String pay_url;
    public PayUrlParamsBean pay_url_params;

    public static  class PayUrlParamsBean{
        public String  merchno;
        public String  bankcard;
        public String  accountName;
        public String  mobile;
        public String  orderid;
        public String  returnUrl;
        public String  notifyUrl;
        public String  sign;
    }
}
