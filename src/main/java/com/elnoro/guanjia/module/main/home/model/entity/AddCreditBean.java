/*
 * Carries only a credit card id, exposed as a public field.
 */
package com.elnoro.guanjia.module.main.home.model.entity;

public class AddCreditBean {
    public long id;//信用卡id

}
