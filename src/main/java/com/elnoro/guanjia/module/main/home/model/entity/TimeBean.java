/*
 * Receives the server's current time as a seconds timestamp and also as pre-formatted strings for
 * each date part.
 */
package com.elnoro.guanjia.module.main.home.model.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 系统时间
 */
public class TimeBean {

    /**
     * timestamp : 1499679183
     * date_time : 2017-07-10 19:06:23
     * year2 : 17
     * day : 10
     * year1 : 2017
     * month-day : 0710
     * monthday : 07-10
     * date : 10
     * month : 07
     */

    public long timestamp;
    public String date_time;
    public String year2;
    public String day;
    public String year1;
    /**
     * This JSON key contains a hyphen, which no Java field name can hold, so Gson maps it here.
     */
    @SerializedName("month-day")
    public String month_day;
    public String monthday;
    public String date;
    public String month;
}
