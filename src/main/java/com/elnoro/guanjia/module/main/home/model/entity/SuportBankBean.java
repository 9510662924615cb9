/*
 * Describes one bank in the supported-bank list: its code, its description, and money limits per
 * day and per transaction, all stored as whole-number ints.
 */
package com.elnoro.guanjia.module.main.home.model.entity;

/**
 * 支持还款银行列表
 */
public class SuportBankBean {
    /**
     * 1建行
     */
    public int id;
    /**
     * bank
     */
    public String bank_code;

    /**
     * 银行描述
     */
    public String bank_description;
    /**
     * 最低
     */
    public int lowest_money;
    /**
     * 每天限额
     */
    public int every_day_money;
    /**
     * 每次限额
     */
    public int every_time_money;
    public int create_time;
    public int update_time;
}
