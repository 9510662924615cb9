/*
 * Wraps an event type string with an optional Parcelable payload, a result code, display text and
 * a time, and can itself be parcelled. The payload is nested with writeParcelable, so any object
 * placed in obje must also implement Parcelable.
 */
package com.elnoro.guanjia.module.main.home.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class EventBean implements Parcelable {
    public String type;//发送类型
    public Parcelable obje;//对象

    public int result;//处理结果
    public String content;//显示内容
    public long time;//时间

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeParcelable(this.obje, flags);
        dest.writeInt(this.result);
        dest.writeString(this.content);
        dest.writeLong(this.time);
    }

    public EventBean() {

    }

    /**
     * result, content and time keep their defaults of 0, null and 0 unless they are set
     * afterwards.
     */
    public EventBean(String type, Parcelable obje) {
        this.type = type;
        this.obje = obje;
    }

    public EventBean(String type, Parcelable obje, int result) {
        this.type = type;
        this.obje = obje;
        this.result = result;
    }

    protected EventBean(Parcel in) {
        this.type = in.readString();
        // Uses EventBean's class loader to rebuild the payload class named in the parcel; a null
        // obje that was written out reads back as null.
        this.obje = in.readParcelable(EventBean.class.getClassLoader());
        this.result = in.readInt();
        this.content = in.readString();
        this.time = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EventBean> CREATOR = new Creator<EventBean>() {
        @Override
        public EventBean createFromParcel(Parcel source) {
            return new EventBean(source);
        }

        @Override
        public EventBean[] newArray(int size) {
            return new EventBean[size];
        }
    };
}
