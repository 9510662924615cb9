/*
 * Holds a chosen province, city and area as three strings that can travel in a Parcel and print
 * through toString.
 */
package com.elnoro.guanjia.module.main.home.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CityBean implements Parcelable {

    public String city;
    public String province;
    public String area;

    /**
     * Parameter order is province, city, area, unlike the field and parcel order, which start with
     * city, so pass arguments by this signature; there is no no-argument constructor.
     */
    public CityBean(String province, String city, String area) {
        this.province = province;
        this.city = city;
        this.area = area;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.city);
        dest.writeString(this.province);
        dest.writeString(this.area);
    }

    /**
     * Reads city, province, area, the same order writeToParcel writes them.
     */
    protected CityBean(Parcel in) {
        this.city = in.readString();
        this.province = in.readString();
        this.area = in.readString();
    }

    public static final Creator<CityBean> CREATOR = new Creator<CityBean>() {
        @Override
        public CityBean createFromParcel(Parcel source) {
            return new CityBean(source);
        }

        @Override
        public CityBean[] newArray(int size) {
            return new CityBean[size];
        }
    };

    @Override
    public String toString() {
        return "CityBean{" +
                "city='" + city + '\'' +
                ", province='" + province + '\'' +
                ", area='" + area + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
