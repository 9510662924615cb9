/*
 * Holds one bill cycle of a card for a repayment list: the bill's dates, amount and status, plus a
 * detail list of plans made for that bill. Each DetailBean carries the header fields of a
 * repayment plan but not its per-day entries.
 */
package com.elnoro.guanjia.module.main.home.model.entity;

import java.util.List;

/**
 * 还款列表
 */
public class RepaymentRecordBean {

    /**
     * bill_date : 1498060800
     * last_bill_date : 1495468800
     * bill_id : 21
     * detail : [{"repayment_money":"420.00","user_id":800070,"lowest_card_money":1314,
     * "create_plan_time":"1495929836","passage_id":50,"repayment_days":"6","plan_sn":"21420105W1"
     * ,"id":105,"repayment_service_charge":"25.20","repayment_bill_id":21,
     * "repayment_plan_status":1}]
     */
    public int last_bill_date;
    /**
     * bill_date and last_bill_date are int timestamps in seconds, as in the sample above. Multiply
     * by 1000L before using them as milliseconds.
     */
    public int bill_date;
    public int bill_id;
    public String repayment_bill_money;
    public int repayment_date;
    public String month_bill_date;
    /**
     * 1 未出账 2已出账未还款 3已出账未还清 4已出账已还清 5已出账已入账 6已出账逾期未还清
     */
    public int bill_status;
    /**
     * repayment_money : 420.00
     * user_id : 800070
     * lowest_card_money : 1314
     * create_plan_time : 1495929836
     * passage_id : 50
     * repayment_days : 6
     * plan_sn : 21420105W1
     * id : 105
     * repayment_service_charge : 25.20
     * repayment_bill_id : 21
     * repayment_plan_status : 1
     */

    public List<DetailBean> detail;

    /**
     * In the sample, repayment_bill_id equals the enclosing record's bill_id, 21 in both.
     */
    public static class DetailBean {

        public String repayment_money;
        public int user_id;
        public int lowest_card_money;
        public long create_plan_time;
        public int passage_id;

        /**
         * 还款天数
         */
        public int repayment_days;

        /**
         * 计划ID
         */
        public String plan_sn;

        public int id;

        /**
         * 还款手续费
         */
        public String repayment_service_charge;

        public int repayment_bill_id;

        /**
         * 1未执行2手动执行中'3执行中，4全部部成功，5部分成功，6全部失败，7还款完成
         */
        public int repayment_plan_status;
    }
}
