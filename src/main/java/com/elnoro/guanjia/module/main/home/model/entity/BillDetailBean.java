/*
 * Holds one credit card bill period with its dates, amount and repayment status, and can be sent
 * through a Parcel or printed with toString. writeToParcel and the Parcel constructor share one
 * field order, and toString lists every field, isFirst included.
 */
package com.elnoro.guanjia.module.main.home.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BillDetailBean implements Parcelable {
    /**
     * bill_id : 30 账单id
     * month_bill_date : 2019-01 账单年月
     * last_bill_date : 1551628800 上期账单时间
     * bill_date : 1553702400 账单日期
     * repayment_date : 1554480000 最后还款日
     */

    public int bill_id;
    /**
     * A string, while the other dates below are longs, so it cannot be compared with them without
     * parsing.
     */
    public String month_bill_date;//清算期至xxxx（yyyy-MM-dd时间格式）
    public String repayment_bill_money;//还款账单金额
    public long last_bill_date;
    public long bill_date;
    public long repayment_date;//最后还款日
    /**
     * The inline note lists 1, 0 and -1 as the status values, and no check here rejects any
     * others.
     */
    public int bill_status; // 是否还款 1是还款 0未还款 -1 坏账

    /**
     * isFirst is left out of writeToParcel, so a copy built by CREATOR always starts with it
     * false.
     */
    public boolean isFirst;//是否已出账

    @Override
    public String toString() {
        return "BillDetailBean{" +
                "bill_id=" + bill_id +
                ", month_bill_date='" + month_bill_date + '\'' +
                ", repayment_bill_money='" + repayment_bill_money + '\'' +
                ", last_bill_date=" + last_bill_date +
                ", bill_date=" + bill_date +
                ", repayment_date=" + repayment_date +
                ", bill_status=" + bill_status +
                ", isFirst=" + isFirst +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.bill_id);
        dest.writeString(this.month_bill_date);
        dest.writeString(this.repayment_bill_money);
        dest.writeLong(this.last_bill_date);
        dest.writeLong(this.bill_date);
        dest.writeLong(this.repayment_date);
        dest.writeInt(this.bill_status);
    }

    public BillDetailBean() {
    }

    /**
     * Reads seven values in write order; keep this list aligned with writeToParcel when adding a
     * field.
     */
    protected BillDetailBean(Parcel in) {
        this.bill_id = in.readInt();
        this.month_bill_date = in.readString();
        this.repayment_bill_money = in.readString();
        this.last_bill_date = in.readLong();
        this.bill_date = in.readLong();
        this.repayment_date = in.readLong();
        this.bill_status = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BillDetailBean> CREATOR = new Creator<BillDetailBean>() {
        @Override
        public BillDetailBean createFromParcel(Parcel source) {
            return new BillDetailBean(source);
        }

        @Override
        public BillDetailBean[] newArray(int size) {
            return new BillDetailBean[size];
        }
    };
}
