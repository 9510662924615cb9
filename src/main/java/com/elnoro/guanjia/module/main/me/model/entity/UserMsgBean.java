/*
 * Holds a user's profile and account data in one object: identity, login details, level, invite
 * data and money amounts. The head picture appears twice, once on this object and once inside the
 * nested user object.
 */
package com.elnoro.guanjia.module.main.me.model.entity;

public class UserMsgBean {

    public int user_id;
    public UserBean user;
    public int is_distribut;
    public String realname;
    public String mobile;
    public int reg_time;
    public int last_login;
    public String last_ip;
    public int level;
    public String invited_mobile;
    public int is_truename_auth;
    public String idcard_number;
    public String account_balance;
    public String total_amount;
    public String frozen_money;
    public String head_pic;
    public String ikefu_init_url;
    public String is_lock;
    public String invited_code;

    public static class UserBean {
        public String head_pic;
    }
}
