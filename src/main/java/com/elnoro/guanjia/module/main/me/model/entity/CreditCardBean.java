/*
 * Holds one credit card's details together with its current and next billing and plan state, and
 * passes between Android components as a Parcelable. writeToParcel writes each field in a fixed
 * order, and the Parcel constructor reads them back in that same order. CREATOR sends unparcelling
 * to that constructor. A field that is added, removed or retyped must change in both methods at
 * the same position, or every later read shifts and picks up the wrong value.
 */
package com.elnoro.guanjia.module.main.me.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CreditCardBean implements Parcelable {

    public long id;
    public long user_id;
    public String bank_no;
    public String bank_code;
    public String bank_mobile;
    public String bank_description;
    public String card_description;
    public String card_bin;
    public String cvn2;
    public String expire_date;
    public int bill_day;
    public int repayment_day;
    public int interest_free_days;
    public String credit_lines;  // 银行授信额度
    public int is_default;
    public int is_bind;
    public int card_status;   // 删除状态 1:用户软删除 2:后台删除
    public long create_time;
    public long update_time;
    public String card_logo_url;

    public String repayment_bill_money; // 借款金额
    public long bill_date;   // 还款日
    public long repayment_date;   // 到期时间
    public long repayment_next_date; // 下期还款日时间戳
    public String lowest_repayment_money;  // 最低还款额
    public int bill_status;
    public boolean isSimple;
    public int diff_days;  // 距离到期时间还剩多少天 ，外加一天



    public int plan_status; // 0 未选择    2  计划金额低于还款金额   1 计划金额等于还款金额    3  计划金额高于还款金额

    // 刷卡页卡片选择使用
    public boolean isSelect;

    // 下期的计划还款时间和差天
    public int plan_next_status; // 0 未选择    2  计划金额低于还款金额   1 计划金额等于还款金额    3  计划金额高于还款金额
    public int diff_next_days;
    public int bill_next_status;

    // 自定义还款使用
    public int custom_bill_status; // 0 未选择    2  计划金额低于还款金额   1 计划金额等于还款金额    3  计划金额高于还款金额
    public long plan_id;

    public long bill_next_date;
    public long bill_id;




    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor; every field is a long, int, String
        // or boolean.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout: the Parcel constructor reads field by field in exactly
        // this sequence, so both lists must change together.
        dest.writeLong(this.id);
        dest.writeLong(this.user_id);
        dest.writeString(this.bank_no);
        dest.writeString(this.bank_code);
        dest.writeString(this.bank_mobile);
        dest.writeString(this.bank_description);
        dest.writeString(this.card_description);
        dest.writeString(this.card_bin);
        dest.writeString(this.cvn2);
        dest.writeString(this.expire_date);
        dest.writeInt(this.bill_day);
        dest.writeInt(this.repayment_day);
        dest.writeInt(this.interest_free_days);
        dest.writeString(this.credit_lines);
        dest.writeInt(this.is_default);
        dest.writeInt(this.is_bind);
        dest.writeInt(this.card_status);
        dest.writeLong(this.create_time);
        dest.writeLong(this.update_time);
        dest.writeString(this.card_logo_url);
        dest.writeString(this.repayment_bill_money);
        dest.writeLong(this.bill_date);
        dest.writeLong(this.repayment_date);
        dest.writeLong(this.repayment_next_date);
        dest.writeString(this.lowest_repayment_money);
        dest.writeInt(this.bill_status);
        // Booleans are written as one byte, 1 for true and 0 for false.
        dest.writeByte(this.isSimple ? (byte) 1 : (byte) 0);
        dest.writeInt(this.diff_days);
        dest.writeInt(this.plan_status);
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
        dest.writeInt(this.plan_next_status);
        dest.writeInt(this.diff_next_days);
        dest.writeInt(this.bill_next_status);
        dest.writeInt(this.custom_bill_status);
        dest.writeLong(this.plan_id);
        dest.writeLong(this.bill_next_date);
        dest.writeLong(this.bill_id);


    }

    /**
     * Leaves every field at its Java default: 0, false or null.
     */
    public CreditCardBean() {
    }

    /**
     * Rebuilds a card from a parcel made by writeToParcel. Each read must match the type of its
     * write, so id uses readLong because it was written with writeLong.
     */
    protected CreditCardBean(Parcel in) {
        this.id = in.readLong();
        this.user_id = in.readLong();
        this.bank_no = in.readString();
        this.bank_code = in.readString();
        this.bank_mobile = in.readString();
        this.bank_description = in.readString();
        this.card_description = in.readString();
        this.card_bin = in.readString();
        this.cvn2 = in.readString();
        this.expire_date = in.readString();
        this.bill_day = in.readInt();
        this.repayment_day = in.readInt();
        this.interest_free_days = in.readInt();
        this.credit_lines = in.readString();
        this.is_default = in.readInt();
        this.is_bind = in.readInt();
        this.card_status = in.readInt();
        this.create_time = in.readLong();
        this.update_time = in.readLong();
        this.card_logo_url = in.readString();
        this.repayment_bill_money = in.readString();
        this.bill_date = in.readLong();
        this.repayment_date = in.readLong();
        this.repayment_next_date = in.readLong();
        this.lowest_repayment_money = in.readString();
        this.bill_status = in.readInt();
        // Any nonzero byte reads as true, which matches the 1 or 0 written for isSimple.
        this.isSimple = in.readByte() != 0;
        this.diff_days = in.readInt();
        this.plan_status = in.readInt();
        this.isSelect = in.readByte() != 0;
        this.plan_next_status = in.readInt();
        this.diff_next_days = in.readInt();
        this.bill_next_status = in.readInt();
        this.custom_bill_status = in.readInt();
        this.plan_id = in.readLong();
        this.bill_next_date = in.readLong();
        this.bill_id = in.readLong();
    }

    /**
     * Recreates cards from a Parcel through the protected constructor, and sizes arrays of them.
     */
    public static final Creator<CreditCardBean> CREATOR = new Creator<CreditCardBean>() {
        @Override
        public CreditCardBean createFromParcel(Parcel source) {
            return new CreditCardBean(source);
        }

        @Override
        public CreditCardBean[] newArray(int size) {
            // Returns an array of the given length in which every slot is null.
            return new CreditCardBean[size];
        }
    };
}
