/*
 * Holds an upgrade-profit summary record plus a list of per-entry detail rows, each with profit
 * amounts and the names and ids of the users involved. Money values are strings, while create_time
 * is an int.
 */
package com.elnoro.guanjia.module.main.me.model.entity;

import java.util.List;

public class FriendUpgradeBean {

    public RecordBean record;
    public List<DetailBean> detail;

    public static class RecordBean {

        public String profit_money;
        public String create_month;
    }

    public static class DetailBean {

        public String create_month;
        public int profit_type;
        public String profit_money;
        public int to_user_id;
        public int from_user_id;
        public String profit_no;
        public int create_time;
        public int id;
        public String from_profit_sn;
        public String head_pic;
        public String realname;
        public String mobile;
        public String revenue_money;
        public boolean isCashier;
    }
}
