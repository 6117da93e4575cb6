/*
 * Turns Unix timestamps in seconds into display strings, using the default time zone. listTime
 * gives a relative label for lists and falls back to a calendar date after thirty days. shareTime
 * gives a dotted date.
 */
package com.cyvaza.nile.helpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeHelper {
    /**
     * Thresholds are in seconds: 300, 3600, 86400 and 2592000.
     */
    private static final int TIME_5_MINUTE = 60 * 5;
    private static final int TIME_1_HOUR = TIME_5_MINUTE * 12;
    private static final int TIME_24_HOUR = TIME_1_HOUR * 24;
    private static final int TIME_30_DAY = TIME_24_HOUR * 30;

    private static SimpleDateFormat sMMDD = new SimpleDateFormat("MM-dd");
    private static SimpleDateFormat sYYYYMMDD = new SimpleDateFormat("yyyy-MM-dd");
    private static SimpleDateFormat sShareTimeFormat = new SimpleDateFormat("yyyy.MM.dd");
    public static String listTime(int time) {
        // Current time in whole seconds, to match the argument. A timestamp in the future gives a
        // negative difference and so reads as 刚刚.
        int now = (int)(System.currentTimeMillis() / 1000);
        String ret = "";

        if (now - time < TIME_5_MINUTE) {
            ret = "刚刚";
        } else if (now - time < TIME_1_HOUR) {
            // Whole minutes, from 5 to 59: a difference of 620 seconds gives 10分钟前.
            ret = (now - time) / 60 + "分钟前";
        } else if (now - time < TIME_24_HOUR) {
            // Whole hours, from 1 to 23: a difference of 7200 seconds gives 2小时前.
            ret = (now - time) / TIME_1_HOUR + "小时前";
        } else if (isYesterday(time)) {
            // Reached only when the time is at least 24 hours old, so isYesterday picks out the
            // rest of yesterday. At 09:00 today, 08:00 yesterday shows 昨天, while 23:00 two days
            // ago does not.
            ret = "昨天";
        } else if (now - time < TIME_30_DAY) {
            // Whole days, at least one here; a difference of 30 days or more falls through to a
            // date.
            ret = (now - time) / TIME_24_HOUR + "天前";
        } else {
            // Older entries show MM-dd within the current calendar year and yyyy-MM-dd otherwise.
            if (isSameYear(time)) {
                ret = sMMDD.format(new Date(time * 1000L));
            } else {
                ret = sYYYYMMDD.format(new Date(time * 1000L));
            }
        }

        return ret;
    }

    /**
     * 判断此时间是否为昨日时间
     * @param time　秒时间戳
     * @return　true-昨日时间，false-不是昨日时间
     */
    private static boolean isYesterday(int time) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(time * 1000L));

        Calendar yesterdayStart = Calendar.getInstance();
        yesterdayStart.setTime(new Date());
        yesterdayStart.set(Calendar.HOUR_OF_DAY, 0);
        yesterdayStart.set(Calendar.MINUTE, 0);
        yesterdayStart.set(Calendar.SECOND, 0);
        // Today's midnight moved back one day gives the start of yesterday, the lower bound for
        // the comparison.
        yesterdayStart.add(Calendar.DATE, -1);

        return cal.getTimeInMillis() > yesterdayStart.getTimeInMillis();
    }

    /**
     * 判断是否在同一年
     * @param time　秒时间戳
     * @return true-同一年，false-不同一年
     */
    private static boolean isSameYear(int time) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(time * 1000L));

        Calendar now = Calendar.getInstance();
        now.setTime(new Date());

        int year1 = cal.get(Calendar.YEAR);
        int year2 = now.get(Calendar.YEAR);

        // Compares calendar years in the default time zone, so late on 31 December and early on 1
        // January differ even an hour apart.
        return (year1 == year2);
    }

    public static String shareTime(int time) {
        // Multiplying by 1000L makes the product long, so seconds convert to milliseconds without
        // int overflow.
        return sShareTimeFormat.format(new Date(time * 1000L));
    }
}
