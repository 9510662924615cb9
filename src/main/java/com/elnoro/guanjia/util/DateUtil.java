package com.elnoro.guanjia.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting. The server's timestamps are Unix seconds.
 */
public class DateUtil {

    /**
     * Formats a Unix time in seconds, e.g. (1499679183, "MM/dd") gives "07/10".
     */
    public static String getDateStr(long unixSeconds, String pattern) {
        return getDateStr(new Date(unixSeconds * 1000L), pattern);
    }

    public static String getDateStr(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * ms1 - ms2, in milliseconds.
     */
    public static long timeMillsDifference(long ms1, long ms2) {
        return ms1 - ms2;
    }

    /**
     * 00:00 of this week's Monday, in epoch milliseconds.
     */
    public static long getWeekStartTime() {
        Calendar calendar = startOfToday();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Calendar counts Sunday as 1; days since Monday are 0..6.
        int sinceMonday = (dayOfWeek + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -sinceMonday);
        return calendar.getTimeInMillis();
    }

    /**
     * 00:00 of the first day of this month, in epoch milliseconds.
     */
    public static long getMonthStartTime() {
        Calendar calendar = startOfToday();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    private static Calendar startOfToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
