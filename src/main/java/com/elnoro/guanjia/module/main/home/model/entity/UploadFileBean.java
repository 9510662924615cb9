/*
 * Holds the server-relative path of an uploaded head picture.
 */
package com.elnoro.guanjia.module.main.home.model.entity;

public class UploadFileBean {

    /**
     * head_pic : uploads/head_pic/20170602/541619f9d6e34ca03fe8b55161518732.png
     */

    public String head_pic;
}
