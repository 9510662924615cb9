package com.elnoro.guanjia.module.main.home.model.entity;

/**
 * Both rates are percent strings such as "0.70%", not numbers.
 */
public class FeeBean {

    /**
     * rate : 0.70%
     * second_rate : 0.08%
     */

    public String rate;//一代分润
    public String second_rate;//二代分润
}
