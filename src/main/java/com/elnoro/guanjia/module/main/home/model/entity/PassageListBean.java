/*
 * Describes one payment passage with its type, trading times, per-level rates in to_level and two
 * local flags, and can be passed through a Parcel. writeToParcel writes the scalar fields, then
 * the to_level list through writeTypedList, then the flags and trading times, and the Parcel
 * constructor reads them back in that same order. Each ToLevelBean is written inline by the outer
 * object without its class name, which is why the reading side passes ToLevelBean.CREATOR
 * explicitly.
 */
package com.elnoro.guanjia.module.main.home.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PassageListBean implements Parcelable {

    /**
     * id : 9
     * name : hf
     * display_name : 汇丰3
     * type : 3
     * description : 信用卡通道 汇丰
     * created_at : 1520343297
     * updated_at : 1538299896
     * to_level : [{"level_id":1,"rate":3.35,"second_rate":0.8},{"level_id":2,"rate":4.1,"second_rate":1.1},
     * {"level_id":3,"rate":4.4,"second_rate":1.2},{"level_id":4,"rate":4.6,"second_rate":1.4}]
     */
    public int id;
    public String name;
    public String display_name;
    /**
     * type is an int code; the inline note lists 1, 2 and 3 as its kinds, and no check here limits
     * it.
     */
    public int type;// '类型 1：流量卡 2：pos机 3：信用卡',
    public String description;
    /**
     * created_at and updated_at are strings here even though the sample shows numbers.
     */
    public String created_at;
    public String updated_at;
    public List<ToLevelBean> to_level;// 用户身份业务
    /**
     * trade_start_time : 09:00
     * trade_end_time : 18:00
     */
    public boolean isSelect = false;
    /**
     * Trading window as text, like 09:00 and 18:00 in the sample; no parsing happens here.
     */
    public String trade_start_time;
    public String trade_end_time;

    /**
     * isSupport defaults to true, unlike isSelect, which defaults to false; both go through the
     * parcel as one byte each.
     */
    public boolean isSupport = true;

    public PassageListBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.display_name);
        dest.writeInt(this.type);
        dest.writeString(this.description);
        dest.writeString(this.created_at);
        dest.writeString(this.updated_at);
        // writeTypedList writes the size, or -1 when to_level is null, and then each element's
        // fields; createTypedArrayList below turns -1 back into null.
        dest.writeTypedList(this.to_level);
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
        dest.writeString(this.trade_start_time);
        dest.writeString(this.trade_end_time);
        dest.writeByte(this.isSupport ? (byte) 1 : (byte) 0);
    }

    protected PassageListBean(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.display_name = in.readString();
        this.type = in.readInt();
        this.description = in.readString();
        this.created_at = in.readString();
        this.updated_at = in.readString();
        this.to_level = in.createTypedArrayList(ToLevelBean.CREATOR);
        this.isSelect = in.readByte() != 0;
        this.trade_start_time = in.readString();
        this.trade_end_time = in.readString();
        this.isSupport = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * One level's rates, kept as strings; it parcels its three fields in the same order both ways.
     */
    public static class ToLevelBean implements Parcelable {
        /**
         * level_id : 1
         * rate : 3.35
         * second_rate : 0.8
         */
        public int level_id;//身份级别
        public String rate;//一代费率
        public String second_rate;//二代分润

        public ToLevelBean() {
        }

        public static final Creator<ToLevelBean> CREATOR = new Creator<ToLevelBean>() {
            @Override
            public ToLevelBean createFromParcel(Parcel source) {
                return new ToLevelBean(source);
            }

            @Override
            public ToLevelBean[] newArray(int size) {
                return new ToLevelBean[size];
            }
        };

        protected ToLevelBean(Parcel in) {
            this.level_id = in.readInt();
            this.rate = in.readString();
            this.second_rate = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.level_id);
            dest.writeString(this.rate);
            dest.writeString(this.second_rate);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    public static final Creator<PassageListBean> CREATOR = new Creator<PassageListBean>() {
        @Override
        public PassageListBean createFromParcel(Parcel source) {
            return new PassageListBean(source);
        }

        @Override
        public PassageListBean[] newArray(int size) {
            return new PassageListBean[size];
        }
    };
}
