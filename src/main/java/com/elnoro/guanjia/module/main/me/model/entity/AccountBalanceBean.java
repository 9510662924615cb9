/*
 * Holds a single account balance value, kept as a string, not a number.
 */
package com.elnoro.guanjia.module.main.me.model.entity;

public class AccountBalanceBean {

    public String account_balance;
}
