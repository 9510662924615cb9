/*
 * Response holder for a single returned handle URL.
 */
package com.elnoro.guanjia.module.handle_card.model.entity;

public class HandleCardReturnBean {
    /**
     *
     return_handle_url: '网站地址'
     */
    public String return_handle_url;
}
