/*
 * Holds the server's terms for one repayment channel: suggested days, rates, fee and daily amount
 * limits. The rates are text with a percent sign, as in the sample, so they must be parsed before
 * any arithmetic.
 */
package com.elnoro.guanjia.module.main.home.model.entity;

public class SelectPassageBean {

    /**
     * recommend_days : 8
     * personal_rate : 2.8%
     * second_rate : 3.0%
     * repayment_money : 400.00
     * passage_id : 20
     */

    /**
     * 推荐天数
     */
    public int recommend_days;


    /**
     * 个人点位
     */
    public String personal_rate;

    /**
     * 备用点位
     */
    public String second_rate;

    /**
     * 还款手续费
     */
    public float repayment_service_charge;

    /**
     * 每天还款的金额
     */
    public float repayment_money;

    /**
     * 通道id
     */
    public int passage_id;

    /**
     * 获取可选择每日的最高金额（元）
     */
    public float highest_money;

    /**
     * 每天最低还款的金额
     */
    public float lowest_card_money;

}
