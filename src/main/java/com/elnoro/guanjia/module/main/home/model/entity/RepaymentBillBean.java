/*
 * Holds a planned repayment bill as a tree: top-level totals and dates, a list of BillBean
 * repayment steps, and under each step a list of DetailBean consumption entries. Every level has
 * public fields plus a plain getter and setter for each, so reading or writing through either path
 * touches the same value. Nothing here parcels, validates or computes, and money arrives partly as
 * float and partly as String, so callers must handle both.
 */
package com.elnoro.guanjia.module.main.home.model.entity;

import java.util.List;

/**
 * create_bill_time : 1527768783  创建日期
 * finish_plan_time : 1530360783  达标失败时间
 * repayment_money : 890.22  预计还款成功金额
 * repayment_days : 2 一共还款成功天数
 * service_charge : 120000.22  服务总费用
 * bill : [{"repayment_every_time_date":"4月29日",
 * "repayment_every_time":1,"repayment_every_time_money":1,"repayment_passage_id":5,
 * "detail":[{"consume_money":2.22,"consume_time":"4月29日",
 * "consume_service_charge":4.22,"consume_rate":"2%","consume_every_time_price":21,
 * "consume_passage_id":4,"consume_type_mcc":"5981","consume_type_name":"沃尔沃"}]}]
 */

public class RepaymentBillBean {

    /**
     * create_bill_time is a String while finish_plan_time below is a long, so the two times cannot
     * be compared without converting one of them.
     */
    public String create_bill_time;
    public long finish_plan_time;
    /**
     * A float, so a sample amount like 890.22 is held as the nearest float value, not exactly, and
     * formatting or summing it can show small rounding differences.
     */
    public float repayment_money;
    public int repayment_days;
    /**
     * The service total is text, so it keeps the exact digits received and must be parsed before
     * any arithmetic.
     */
    public String service_charge;
    /**
     * Minimum repayment amount as text, per the trailing note, with the same getter and setter
     * pattern as the other fields.
     */
    public String lowest_card_money;/** 最低还款额度 */

    /**
     * Top-level passage id; each BillBean and DetailBean also carries its own passage id, and
     * nothing here keeps them in agreement.
     */
    public int passage_id;// 通道id
    /**
     * Stays null until it is assigned, so loops over it should check for null first.
     */
    public List<BillBean> bill;

    public String getCreate_bill_time() {
        return create_bill_time;
    }

    public void setCreate_bill_time(String create_bill_time) {
        this.create_bill_time = create_bill_time;
    }

    public long getFinish_plan_time() {
        return finish_plan_time;
    }

    public void setFinish_plan_time(long finish_plan_time) {
        this.finish_plan_time = finish_plan_time;
    }

    public float getRepayment_money() {
        return repayment_money;
    }

    public void setRepayment_money(float repayment_money) {
        this.repayment_money = repayment_money;
    }

    public int getRepayment_days() {
        return repayment_days;
    }

    public void setRepayment_days(int repayment_days) {
        this.repayment_days = repayment_days;
    }

    public String getService_charge() {
        return service_charge;
    }

    public void setService_charge(String service_charge) {
        this.service_charge = service_charge;
    }

    public String getLowest_card_money() {
        return lowest_card_money;
    }

    public void setLowest_card_money(String lowest_card_money) {
        this.lowest_card_money = lowest_card_money;
    }

    public int getPassage_id() {
        return passage_id;
    }

    public void setPassage_id(int passage_id) {
        this.passage_id = passage_id;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made to the returned list show up in
     * this bean.
     */
    public List<BillBean> getBill() {
        return bill;
    }

    /**
     * Keeps the passed list by reference, so later changes the caller makes to it are seen here.
     */
    public void setBill(List<BillBean> bill) {
        this.bill = bill;
    }

    /**
     * One repayment step in the plan, with its date label, order, amount and passage id, plus the
     * consumption entries under it.
     */
    public static class BillBean {
        /**
         * repayment_every_time_date : 4月29日
         * repayment_every_time : 1
         * repayment_every_time_money : 1.0
         * repayment_passage_id : 5
         * detail : [{"consume_money":2.22,"consume_time":"4月29日","consume_service_charge":4.22,"consume_rate":"2%",
         * "consume_every_time_price":21,"consume_passage_id":4,"consume_type_mcc":"5981","consume_type_name":"沃尔沃"}]
         */

        public String repayment_every_time_date;
        /**
         * Kept as a String though the sample shows a number, so ordering steps by it needs parsing
         * first.
         */
        public String repayment_every_time;
        /**
         * Float amount; the sample value 1.0 is exact, but decimal amounts may not be.
         */
        public float repayment_every_time_money;
        public int repayment_passage_id;
        public List<DetailBean> detail;

        public String getRepayment_every_time_date() {
            return repayment_every_time_date;
        }

        public void setRepayment_every_time_date(String repayment_every_time_date) {
            this.repayment_every_time_date = repayment_every_time_date;
        }

        public String getRepayment_every_time() {
            return repayment_every_time;
        }

        public void setRepayment_every_time(String repayment_every_time) {
            this.repayment_every_time = repayment_every_time;
        }

        public float getRepayment_every_time_money() {
            return repayment_every_time_money;
        }

        public void setRepayment_every_time_money(float repayment_every_time_money) {
            this.repayment_every_time_money = repayment_every_time_money;
        }

        public int getRepayment_passage_id() {
            return repayment_passage_id;
        }

        public void setRepayment_passage_id(int repayment_passage_id) {
            this.repayment_passage_id = repayment_passage_id;
        }

        /**
         * Returns the live detail list, so edits made through it change this step.
         */
        public List<DetailBean> getDetail() {
            return detail;
        }

        public void setDetail(List<DetailBean> detail) {
            this.detail = detail;
        }

        /**
         * One consumption entry inside a step: amount, time label, fee, rate text, price, passage
         * id and two type fields.
         */
        public static class DetailBean {
            /**
             * consume_money : 2.22
             * consume_time : 4月29日
             * consume_service_charge : 4.22
             * consume_rate : 2%
             * consume_every_time_price : 21
             * consume_passage_id : 4
             * consume_type_mcc : 5981
             * consume_type_name : 沃尔沃
             */

            public float consume_money;
            public String consume_time;
            /**
             * The fee is a float like consume_money, while consume_rate is text such as 2%, so the
             * percent sign must be removed before any calculation.
             */
            public float consume_service_charge;
            public String consume_rate;
            /**
             * Kept as text although the sample shows the number 21.
             */
            public String consume_every_time_price;
            public int consume_passage_id;
            /**
             * Held as text, which keeps the code exactly as received, including any leading zeros.
             */
            public String consume_type_mcc;
            public String consume_type_name;

            public float getConsume_money() {
                return consume_money;
            }

            public void setConsume_money(float consume_money) {
                this.consume_money = consume_money;
            }

            public String getConsume_time() {
                return consume_time;
            }

            public void setConsume_time(String consume_time) {
                this.consume_time = consume_time;
            }

            public float getConsume_service_charge() {
                return consume_service_charge;
            }

            public void setConsume_service_charge(float consume_service_charge) {
                this.consume_service_charge = consume_service_charge;
            }

            public String getConsume_rate() {
                return consume_rate;
            }

            public void setConsume_rate(String consume_rate) {
                this.consume_rate = consume_rate;
            }

            public String getConsume_every_time_price() {
                return consume_every_time_price;
            }

            public void setConsume_every_time_price(String consume_every_time_price) {
                this.consume_every_time_price = consume_every_time_price;
            }

            public int getConsume_passage_id() {
                return consume_passage_id;
            }

            public void setConsume_passage_id(int consume_passage_id) {
                this.consume_passage_id = consume_passage_id;
            }

            public String getConsume_type_mcc() {
                return consume_type_mcc;
            }

            public void setConsume_type_mcc(String consume_type_mcc) {
                this.consume_type_mcc = consume_type_mcc;
            }

            public String getConsume_type_name() {
                return consume_type_name;
            }

            public void setConsume_type_name(String consume_type_name) {
                this.consume_type_name = consume_type_name;
            }
        }
    }
}
