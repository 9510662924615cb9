/*
 * Holds two web addresses, one for card application and one for the follow-up page.
 */
package com.elnoro.guanjia.module.main.home.model.entity;

public class OpenCardBean {
    public String open_card_url;//办理银行卡网站地址
    public String success_jump_url;//jump_url 办理银行卡成功后用户信息完善网站地址
}
