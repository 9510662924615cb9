/*
 * Carries an income summary: a total, a withdrawable balance, a pay-password flag and a breakdown
 * by income category. ListBean groups six categories, and each holds the same three string fields
 * for total, today and count. Only TradeBean adds getters and setters; the others are read through
 * their public fields.
 */
package com.elnoro.guanjia.module.main.me.model.entity;

public class InComeBean {
    /**
     * profit_all	累计总收益
     * list		收益明细
     * profit_all	累计收益
     * profit_today	今日收益
     * profit_count	收益笔数
     * account_balance	可提现余额
     * is_has_paypwd	是否设置了支付密码
     */
    public String profit_all;
    public String account_balance;
    /**
     * This flag is an int, not a boolean; the code here gives no meaning to its values.
     */
    public int is_has_paypwd;
    public ListBean list;


    public static class ListBean {


        public LoanBean loan;

        public TradeBean trade;

        public RepaymentBean repayment;

        public CashBean cash;

        public UpgradeBean upgrade;

        /**
         * Inside ListBean the unqualified name resolves to the nested CreditCardBean below, not to
         * the top-level Parcelable card class of the same name in this package.
         */
        public CreditCardBean credit_card;



        /**
         * Its accessors only read and write the public fields, so direct field access gives the
         * same values.
         */
        public static class TradeBean {
            public String profit_all;
            public String profit_today;
            public String profit_count;

            public String getProfit_all() {
                return profit_all;
            }

            public void setProfit_all(String profit_all) {
                this.profit_all = profit_all;
            }

            public String getProfit_today() {
                return profit_today;
            }

            public void setProfit_today(String profit_today) {
                this.profit_today = profit_today;
            }

            public String getProfit_count() {
                return profit_count;
            }

            public void setProfit_count(String profit_count) {
                this.profit_count = profit_count;
            }
        }

        /**
         * Has the same three fields as the other categories. It shadows the top-level
         * CreditCardBean within ListBean, so code that needs the card class must use its full
         * name.
         */
        public static class CreditCardBean {

            public String profit_all;
            public String profit_today;
            public String profit_count;

        }


        public static class LoanBean {

            public String profit_all;
            public String profit_today;
            public String profit_count;
        }

        public static class RepaymentBean {

            public String profit_all;
            public String profit_today;
            public String profit_count;
        }

        public static class CashBean {
            public String profit_all;
            public String profit_today;
            public String profit_count;
        }

        public static class UpgradeBean {

            public String profit_all;
            public String profit_today;
            public String profit_count;
        }
    }
}
