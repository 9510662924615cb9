/*
 * Describes how one bank is supported on a passage, with its money limits kept as strings, and can
 * pass through a Parcel. writeToParcel and the Parcel constructor handle all twelve fields in the
 * same order, with matching int, long and string calls.
 */
package com.elnoro.guanjia.module.main.home.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BankSupportBean implements Parcelable {

    /**
     * id : 1
     * passage_id : 1
     * bank_code : ICBC
     * bank_description : 工商银行
     * lowest_money : 1
     * every_time_money : 2000
     * every_day_money : 2000
     * is_support : 1
     * sort : 12
     * create_time : 1524558064
     * update_time : 1526977363
     */

    public int id;
    public int passage_id;
    public String bank_code;
    public String bank_description;
    /**
     * Amounts stay as strings, so a value like 2000 or 1 is kept as the text received, and callers
     * must parse it before any arithmetic.
     */
    public String lowest_money;
    public String every_time_money;
    public String every_day_money;
    public int is_support;
    public int sort;
    /**
     * Time values are longs; writeLong and readLong pair up here, and swapping either one for an
     * int call would shift every later field.
     */
    public long create_time;
    public long update_time;
    /**
     * index is not in the sample payload above but is still parcelled, so a value set locally
     * survives a Parcel round trip.
     */
    public int index;

    public BankSupportBean() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.passage_id);
        dest.writeString(this.bank_code);
        dest.writeString(this.bank_description);
        dest.writeString(this.lowest_money);
        dest.writeString(this.every_time_money);
        dest.writeString(this.every_day_money);
        dest.writeInt(this.is_support);
        dest.writeInt(this.sort);
        dest.writeLong(this.create_time);
        dest.writeLong(this.update_time);
        dest.writeInt(this.index);
    }

    protected BankSupportBean(Parcel in) {
        this.id = in.readInt();
        this.passage_id = in.readInt();
        this.bank_code = in.readString();
        this.bank_description = in.readString();
        this.lowest_money = in.readString();
        this.every_time_money = in.readString();
        this.every_day_money = in.readString();
        this.is_support = in.readInt();
        this.sort = in.readInt();
        this.create_time = in.readLong();
        this.update_time = in.readLong();
        this.index = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<BankSupportBean> CREATOR = new Parcelable.Creator<BankSupportBean>() {
        @Override
        public BankSupportBean createFromParcel(Parcel source) {
            return new BankSupportBean(source);
        }

        @Override
        public BankSupportBean[] newArray(int size) {
            return new BankSupportBean[size];
        }
    };
}
