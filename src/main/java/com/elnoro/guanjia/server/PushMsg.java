package com.elnoro.guanjia.server;

public class PushMsg {
    /**0002：通知消息，0003：活动消息 */
    public String msg_type;
    /**跳转地址*/
    public String web_url;
}
