/*
 * Carries a repayment total and a month-by-month list of selectable days, and implements
 * Parcelable so the whole setting can travel in an Intent or Bundle. The outer object is written
 * field by field. Each RepaymentPlanBean, with its nested DaysBean list and their selected flags,
 * goes into the parcel as a Serializable.
 */
package com.elnoro.guanjia.module.main.home.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 还信网设置
 */
public class RepaymentSetBean implements Parcelable {

    /**
     * repayment_money : 5000
     * repayment_plan : [{"month":"7","days":[{"status":1,"days":"2","days_date":"2017-07-02"},
     * {"status":1,"days":"3","days_date":"2017-07-03"},{"status":2,"days":"4","days_date":
     * "2017-07-04"}]},{"month":"8","days":[{"status":1,"days":"2","days_date":"2017-08-02"},
     * {"status":1,"days":"3","days_date":"2017-08-03"},{"status":2,"days":"4","days_date":
     * "2017-08-04"}]}]
     */

    public String repayment_money;
    public List<RepaymentPlanBean> repayment_plan;

    public RepaymentSetBean() {
    }

    /**
     * This class must stay Serializable, as must DaysBean and the list objects they hold.
     * writeList stores non-Parcelable items by serialization and fails at runtime otherwise.
     */
    public static class RepaymentPlanBean implements Serializable {
        /**
         * month : 7
         * days : [{"status":1,"days":"2","days_date":"2017-07-02"},{"status":1,"days":"3",
         * "days_date":"2017-07-03"},{"status":2,"days":"4","days_date":"2017-07-04"}]
         */

        public String month;
        public List<DaysBean> days;

        public static class DaysBean implements Serializable {
            /**
             * status : 1
             * days : 2
             * days_date : 2017-07-02
             */

            public int status;
            public String days;
            public String days_date;
            /**
             * 单独的天是否选择
             */
            public boolean selected;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is string, then list. The Parcel constructor must read in exactly this
        // order. The list's items go in as Serializable.
        dest.writeString(this.repayment_money);
        dest.writeList(this.repayment_plan);
    }

    /**
     * repayment_plan is always a new ArrayList here, filled by readList. The class loader lets the
     * parcel rebuild the nested bean types.
     */
    protected RepaymentSetBean(Parcel in) {
        this.repayment_money = in.readString();
        this.repayment_plan = new ArrayList<>();
        in.readList(this.repayment_plan, RepaymentPlanBean.class.getClassLoader());
    }

    /**
     * Android needs this static CREATOR field to rebuild the object from a parcel.
     */
    public static final Creator<RepaymentSetBean> CREATOR = new Creator<RepaymentSetBean>() {
        @Override
        public RepaymentSetBean createFromParcel(Parcel source) {
            return new RepaymentSetBean(source);
        }

        @Override
        public RepaymentSetBean[] newArray(int size) {
            return new RepaymentSetBean[size];
        }
    };
}
