/*
 * Describes one bank card that can travel between Android components in a Parcel. writeToParcel
 * and the Parcel constructor walk the fields in the same fixed order, so CREATOR can rebuild the
 * same field values. The Room annotations only mark id as the key and keep three fields out of
 * storage.
 */
package com.elnoro.guanjia.module.main.home.model.entity;

import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.os.Parcel;
import android.os.Parcelable;

public class BankCardBean implements Parcelable {
    @PrimaryKey
    public long id;// 银行卡id
    public long user_id;//用户id
    public String bank_no;//银行卡号
    public String bank_code;
    public String bank_description;//银行卡名
    public String bank_mobile;//手机号
    public String card_description;//银行卡开户行名
    public String card_bin;
    /**
     * Ignored by Room but still written to the parcel, so is_default, is_bind and isSelect survive
     * a Parcel round trip even though they are not stored.
     */
    @Ignore
    public int is_default;//是否为默认信用卡 0 非默认信用卡 1是默认信用卡
    @Ignore
    public int is_bind;//是否绑定了银行卡 0 未绑定 1已绑定
    public String card_logo_url;// 开户行图片
    @Ignore
    public boolean isSelect;

    public BankCardBean() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.user_id);
        dest.writeString(this.bank_no);
        dest.writeString(this.bank_code);
        dest.writeString(this.bank_description);
        dest.writeString(this.bank_mobile);
        dest.writeString(this.card_description);
        dest.writeString(this.card_bin);
        dest.writeInt(this.is_default);
        dest.writeInt(this.is_bind);
        dest.writeString(this.card_logo_url);
        // The boolean goes out as one byte, 1 for true and 0 for false, and the constructor maps
        // any non-zero byte back to true.
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in exactly the order writeToParcel writes, so a new field must go in at the same
     * position in both methods.
     */
    protected BankCardBean(Parcel in) {
        this.id = in.readLong();
        this.user_id = in.readLong();
        this.bank_no = in.readString();
        this.bank_code = in.readString();
        this.bank_description = in.readString();
        this.bank_mobile = in.readString();
        this.card_description = in.readString();
        this.card_bin = in.readString();
        this.is_default = in.readInt();
        this.is_bind = in.readInt();
        this.card_logo_url = in.readString();
        this.isSelect = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<BankCardBean> CREATOR = new Parcelable.Creator<BankCardBean>() {
        @Override
        public BankCardBean createFromParcel(Parcel source) {
            return new BankCardBean(source);
        }

        @Override
        public BankCardBean[] newArray(int size) {
            return new BankCardBean[size];
        }
    };
}
