/*
 * Pairs a passage id with its is_support flag value.
 */
package com.elnoro.guanjia.module.main.home.model.entity;

public class PassageSupportBean {

    /**
     * passage_id : 11
     * is_support : 1
     */

    public int passage_id;
    public int is_support;
}
