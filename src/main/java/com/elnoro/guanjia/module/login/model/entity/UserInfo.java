/*
 * Read-only holder of a login answer. There are no setters and no constructor logic, so the fields
 * are filled reflectively when the answer is parsed, then only read through the getters, which
 * never check or convert values.
 */
package com.elnoro.guanjia.module.login.model.entity;

/**
 * The login answer (data of APIResponse&lt;UserInfo&gt;), stored by LMGJUser.saveCurrentUserForLocal.
 * JSON keys are the field names: {token_type, access_token, refresh_token, expires_in,
 * user{...}, other{own_qrcode}}.
 */
public class UserInfo {

    private String token_type;
    private String access_token;
    private String refresh_token;
    /**
     * Lifetime of access_token in seconds.
     */
    private long expires_in;
    private UserBean user;
    private OtherBean other;

    public String getToken_type() {
        return token_type;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    /**
     * As a millisecond duration this is expires_in * 1000L; for example 7200 gives 7,200,000 ms,
     * which is two hours.
     */
    public long getExpires_in() {
        return expires_in;
    }

    /**
     * Object fields stay null until set, so the user and other getters may return null; check them
     * before chaining getters.
     */
    public UserBean getUser() {
        return user;
    }

    public OtherBean getOther() {
        return other;
    }

    /**
     * The signed-in user's account.
     */
    public static class UserBean {
        private long user_id;
        private String mobile;
        // 减免金
        private String frozen_money;
        private String head_pic;
        // 注册时间, Unix seconds
        private int reg_time;
        // 最后登录时间, Unix seconds
        private int last_login;
        private String realname;
        private String idcard_number;
        // 用户等级 1..4
        private int level;
        private String total_amount;
        // 0 : 正常, 1 : 禁用
        private String is_lock;
        // 是否为分销商: 0 / 1
        private int is_distribut;
        private String invited_code;
        // 是否实名认证: 0 / 1
        private int is_truename_auth;
        private String sub_merchant_no_bank_card;
        private String sub_merchant_no_credit_card;
        // 账户余额 (JSON key "account_balance"; the getter keeps the app's spelling)
        private String account_balance;
        private int belong_to_distribut_id;

        public long getUser_id() {
            return user_id;
        }

        public String getMobile() {
            return mobile;
        }

        public String getFrozen_money() {
            return frozen_money;
        }

        public String getHead_pic() {
            return head_pic;
        }

        public int getReg_time() {
            return reg_time;
        }

        /**
         * Widen this to long before turning it into milliseconds, as with reg_time.
         */
        public int getLast_login() {
            return last_login;
        }

        public String getRealname() {
            return realname;
        }

        public String getIdcard_number() {
            return idcard_number;
        }

        /**
         * This is a primitive, so it reads 0 when never set, which lies outside 1..4.
         */
        public int getLevel() {
            return level;
        }

        public String getTotal_amount() {
            return total_amount;
        }

        public String getIs_lock() {
            return is_lock;
        }

        public int getIs_distribut() {
            return is_distribut;
        }

        public String getInvited_code() {
            return invited_code;
        }

        public int getIs_truename_auth() {
            return is_truename_auth;
        }

        public String getSub_merchant_no_bank_card() {
            return sub_merchant_no_bank_card;
        }

        public String getSub_merchant_no_credit_card() {
            return sub_merchant_no_credit_card;
        }

        public String getAccout_balance() {
            return account_balance;
        }

        public int getBelong_to_distribut_id() {
            return belong_to_distribut_id;
        }
    }

    /**
     * Extra data sent with the login.
     */
    public static class OtherBean {
        // 当前用户的二维码地址
        private String own_qrcode;

        public String getOwn_qrcode() {
            return own_qrcode;
        }
    }
}
