/*
 * Carries a single pay_info string, kept as text with no parsing here.
 */
package com.elnoro.guanjia.module.main.me.model.entity;

public class AliPayInfoBean {

    public String pay_info;
}
