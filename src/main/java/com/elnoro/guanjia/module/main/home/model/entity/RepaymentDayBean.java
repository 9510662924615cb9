/*
 * Holds one repayment estimate: amount, service charge, rates, minimum amount, passage id,
 * recommended days, date range and a float highest amount, and can be passed through a Parcel. The
 * parcel order differs from the declaration order and puts lowest_card_money, passage_id,
 * recommend_days and highestMoney before the two rates.
 */
package com.elnoro.guanjia.module.main.home.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RepaymentDayBean implements Parcelable {
    /** personal_rate;//一代费率 */
    /** second_rate;//二代费率 */
    /** lowest_card_money 最低还款额度 */
    /**
     * repayment_money : 10000  预计还款金额
     * repayment_service_charge : 100.00  预计服务费总额
     * personal_rate : 5.00%
     * repayment_dates : 8月14日--8月17日 预计日期时间区间
     */
    public String repayment_money;
    public String repayment_service_charge;
    public String personal_rate;
    public String second_rate;
    public String lowest_card_money;
    public int passage_id;// 通道id
    /**
     * recommend_days is an int with no sample value and stays 0 until set.
     */
    public int recommend_days;

    public String repayment_dates;

    /**
     * highestMoney is not in the sample payload but is still parcelled with writeFloat and
     * readFloat.
     */
    public float highestMoney;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.repayment_money);
        dest.writeString(this.repayment_service_charge);
        dest.writeString(this.lowest_card_money);
        dest.writeInt(this.passage_id);
        dest.writeInt(this.recommend_days);
        dest.writeFloat(this.highestMoney);
        dest.writeString(this.personal_rate);
        dest.writeString(this.second_rate);
        dest.writeString(this.repayment_dates);
    }

    public RepaymentDayBean() {
    }

    /**
     * Must read the nine values in write order, not field order; reading in declaration order
     * would put lowest_card_money into personal_rate and misread every value after it.
     */
    protected RepaymentDayBean(Parcel in) {
        this.repayment_money = in.readString();
        this.repayment_service_charge = in.readString();
        this.lowest_card_money = in.readString();
        this.passage_id = in.readInt();
        this.recommend_days = in.readInt();
        this.highestMoney = in.readFloat();
        this.personal_rate = in.readString();
        this.second_rate = in.readString();
        this.repayment_dates = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RepaymentDayBean> CREATOR = new Creator<RepaymentDayBean>() {
        @Override
        public RepaymentDayBean createFromParcel(Parcel source) {
            return new RepaymentDayBean(source);
        }

        @Override
        public RepaymentDayBean[] newArray(int size) {
            return new RepaymentDayBean[size];
        }
    };
}
