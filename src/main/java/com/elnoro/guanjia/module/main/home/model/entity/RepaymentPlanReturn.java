package com.elnoro.guanjia.module.main.home.model.entity;

/**
 * 模拟账单返回数据
 */
public class RepaymentPlanReturn {
    /**
     * 表repayment_every_day中一条每日还计划记录id
     */
    public int plan_id;
}
