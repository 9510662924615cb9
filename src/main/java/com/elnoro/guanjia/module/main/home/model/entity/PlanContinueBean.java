/*
 * Wraps a single repayment_plan_status integer, with no parcel support.
 */
package com.elnoro.guanjia.module.main.home.model.entity;

public class PlanContinueBean {

    /**
     * repayment_plan_status : 0
     */

    public int repayment_plan_status;
}
