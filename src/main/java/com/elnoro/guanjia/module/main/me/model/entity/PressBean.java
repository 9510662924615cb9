/*
 * Describes the rates and profit shares tied to one level. The personal rate block has a
 * per-transaction price and a rate for both repayment and cash. The profit block has direct and
 * indirect shares for each business type. All values are strings.
 */
package com.elnoro.guanjia.module.main.me.model.entity;

public class PressBean {

    public PersonalRateBean personal_rate;
    public ProfitBean profit;

    public static class PersonalRateBean {

        public RepaymentBean repayment;
        public CashBean cash;

        public static class RepaymentBean {

            public String every_time_price;
            public String rate;
        }

        public static class CashBean {

            public String every_time_price;
            public String rate;
        }
    }

    public static class ProfitBean {

        public CashProfitPercentBean cash_profit_percent;
        public UpgradeToLevel2Bean upgrade_to_level_2;
        /**
         * Both upgrade_to_level_2 and this field use UpgradeToLevel2Bean, so both have the same
         * direct and indirect shape.
         */
        public UpgradeToLevel2Bean upgrade_to_level_2_profit_percent;
        public CreditCardProfitPercentBean credit_card_profit_percent;
        public RepaymentProfitPercentBean repayment_profit_percent;

        public static class CashProfitPercentBean {

            public String direct;
            public String indirect;
        }

        public static class UpgradeToLevel2Bean {

            public String direct;
            public String indirect;
        }

        public static class CreditCardProfitPercentBean {

            public String direct;
            public String indirect;
        }

        public static class RepaymentProfitPercentBean {

            public String direct;
            public String indirect;
        }
    }
}
