/*
 * Describes one carousel image with its title, image address, display flag and jump target, and
 * can be passed through a Parcel. Both parcel methods handle ten fields in the same order, and
 * isFirst is the only field they skip.
 */
package com.elnoro.guanjia.module.main.home.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GalleryBean implements Parcelable {

    /**
     * id : 1
     * title : 轮播
     * type : 1
     * image : static/uploads/images/bannerImg.jpg
     * remark :
     * is_show : 1
     * url_type : 1
     * jump_url :
     * remark : 1212
     */

    public int id;//轮播图ID
    public String title;//标题
    public int image_type;// 图片类型
    public String shuffling_images;//轮播图片地址
    public String content;//轮播图版本规格
    public int is_show;//是否上架 1 为上架 0 为下架
    /**
     * The inline notes list 1 and 2 as the url_type values; nothing here checks them, and jump_url
     * is kept as plain text either way.
     */
    public int url_type;//跳转类型 1appView 2web
    public String jump_url;//跳转地址
    public String remark;// 备注
    public int sort;
    /**
     * Not written to the parcel, so a copy rebuilt by CREATOR has isFirst false whatever the
     * original held.
     */
    public boolean isFirst;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeInt(this.image_type);
        dest.writeString(this.shuffling_images);
        dest.writeString(this.content);
        dest.writeInt(this.is_show);
        dest.writeInt(this.url_type);
        dest.writeString(this.jump_url);
        dest.writeString(this.remark);
        dest.writeInt(this.sort);
    }

    public GalleryBean() {
    }

    /**
     * Reads in write order; sort comes last in both methods, so a new field should follow it in
     * each.
     */
    protected GalleryBean(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.image_type = in.readInt();
        this.shuffling_images = in.readString();
        this.content = in.readString();
        this.is_show = in.readInt();
        this.url_type = in.readInt();
        this.jump_url = in.readString();
        this.remark = in.readString();
        this.sort = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GalleryBean> CREATOR = new Parcelable.Creator<GalleryBean>() {
        @Override
        public GalleryBean createFromParcel(Parcel source) {
            return new GalleryBean(source);
        }

        @Override
        public GalleryBean[] newArray(int size) {
            return new GalleryBean[size];
        }
    };
}
