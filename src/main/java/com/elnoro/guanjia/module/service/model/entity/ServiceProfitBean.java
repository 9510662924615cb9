/*
 * Profit statistics parsed from the getProfit response. Field names must match the JSON keys
 * exactly, misspellings included, because Gson maps keys to fields by name. ServiceUi.setProfit
 * dereferences all three nested beans, so each one must be present.
 */
package com.elnoro.guanjia.module.service.model.entity;

public class ServiceProfitBean {
    public DistributProfitBean distribut_profit;
    public GroupMemberProfitBean group_member_profit;
    public GroupMemberResgisterBean group_member_resgister;

    public static class DistributProfitBean {
        public String profit;
        public String profit_all;
    }

    public static class GroupMemberProfitBean {
        public String profit;
        public String profit_all;
    }

    public static class GroupMemberResgisterBean {
        public String new_resgister_direct;
        public String new_resgister_indirect;
        public String resgister_count;
    }
}
