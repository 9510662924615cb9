package com.elnoro.guanjia.module.main.home.model.entity;

import java.util.List;

/**
 * Cashier records for one month: a month-level collect_money and create_month, with each
 * transaction in detail.
 */
public class CashierRecordBean {


    /**
     * detail : [{"id":"5415","user_id":"75","bill_sn":"","collect_service_charge":"23.0","credit_card_id":"241",
     * "collect_money":"2000.0","transferred_money":"2000","update_collect_time":"1584588259",
     * "bank_card_id":"47","create_collect_time":1584576896,"collect_money_status":"1","fail_message":"交易完成",
     * "create_month":"2020-03"}]
     * collect_money : 2000.00
     * create_month : 2020-03
     */

    public String collect_money;
    public String create_month;
    public List<DetailBean> detail;

    public static class DetailBean {
        /**
         * id : 5415
         * user_id : 75
         * bill_sn :
         * collect_service_charge : 23.0
         * credit_card_id : 241
         * collect_money : 2000.0
         * transferred_money : 2000
         * update_collect_time : 1584588259
         * bank_card_id : 47
         * create_collect_time : 1584576896
         * collect_money_status : 1
         * fail_message : 交易完成
         * create_month : 2020-03
         */

        public int id;
        public String bill_sn;//流水号
        /**
         * Amounts here are strings such as "23.0" and "2000.0". Parse before arithmetic.
         */
        public String collect_service_charge;//服务费
        public int credit_card_id;//信用卡id
        public String collect_money;//提交信用卡还款金额
        public String transferred_money;//到账金额
        /**
         * Held as an int while create_collect_time is a long, though both are epoch seconds in the
         * sample.
         */
        public int update_collect_time;//状态更新时间
        public int bank_card_id;//银行卡id
        public long create_collect_time;//提交还款时间
        public int collect_money_status;//代还状态 1.已到账,2.待到账
        public String fail_message;//交易状态说明
        public String create_month;//月份
        public int user_id;
    }
}
