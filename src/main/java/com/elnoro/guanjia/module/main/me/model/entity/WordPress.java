/*
 * Holds app settings: several URL and text strings, two Android visibility flags, the two
 * agreement strings, two int service charges, and a float per level from 1 to 4 for the
 * full-repayment service charge.
 */
package com.elnoro.guanjia.module.main.me.model.entity;

public class WordPress {

    public String repayment_question;
    public String user_safe_url;
    public String help_kf;
    public int collect_money_is_hidden_android;
    public int credit_card_handle_is_hidden_android;
    public AgreementBean agreement;
    public ServiceChargeBean service_charge;
    public AllRepaymentServiceRecharge all_repayment_service_recharge;

    public static class AgreementBean {

        public String server;
        public String privacy;
    }

    public static class ServiceChargeBean {

        public int withdraw_service_charge;
        public int repayment_withdraw_service_charge;
    }

    public static class AllRepaymentServiceRecharge {

        public float level_1;
        public float level_2;
        public float level_3;
        public float level_4;
    }
}
