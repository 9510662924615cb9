/*
 * Holds the server-relative paths returned after uploading the identity-card pictures (front,
 * middle and back) and the front of a bank card, one String field per image.
 */
package com.elnoro.guanjia.module.main.home.model.entity;

/**
 * 上传文件返回
 */
public class UploadFilesBean {


    /**
     * idcard_pic_back : uploads/idcard_pic_back/20170730/b67be0f2259359cc5720bb73477778ac.png
     * bankcard_pic_front : uploads/bankcard_pic_front/20170730/c2d42c411872bb52c7ff5836213b3303
     * .png
     * idcard_pic_middle : uploads/idcard_pic_middle/20170730/da87c827c18a7e409c72f9d0d48754ae
     * .png
     * idcard_pic_front : uploads/idcard_pic_front/20170730/b26b735750dcf77b1f3780c8d2f32fc8.png
     */

    public String idcard_pic_back;
    public String bankcard_pic_front;
    public String idcard_pic_middle;
    public String idcard_pic_front;
}
