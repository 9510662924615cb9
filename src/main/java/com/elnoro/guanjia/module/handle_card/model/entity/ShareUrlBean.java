/*
 * Response data for getShareUrl, with the same four share fields as ShareDetailBean.
 */
package com.elnoro.guanjia.module.handle_card.model.entity;

public class ShareUrlBean {
    public  String share_thumb_url;
    public  String share_title;
    public String share_descrition;
    public String share_url;

}
