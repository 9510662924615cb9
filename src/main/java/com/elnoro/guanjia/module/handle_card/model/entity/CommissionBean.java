/*
 * Gson target for the commission rules response. It holds remark and tip texts, a per-card rules
 * list with level rates, and a list of grant types with descriptions.
 */
package com.elnoro.guanjia.module.handle_card.model.entity;

import java.util.List;

public class CommissionBean {
  public  String handle_remark;
  public  List<HandleRulesBean> handle_rules;
  public String handle_tips_title;

    public List<HandleGrantBean> handle_grant;
  public String handle_tips_content_1;
  public String handle_tips_content_2;

    public static class HandleRulesBean {
        public String grant_type;
        public String card_logo_url;
        public String bank_description;
        public String profit_money;
        /**
         * Rates are split by level 1 or 2 and by direct or indirect. Fields missing from the JSON
         * stay 0.0.
         */
        public float level_1_direct;
        public float level_1_indirect;
        public float level_2_direct;
        public float level_2_indirect;
    }
    public static class HandleGrantBean {
        public String grant_type;
        public String grant_description;

    }

}
