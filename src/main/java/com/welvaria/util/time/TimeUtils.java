/*
 * Turns an epoch millisecond timestamp into a coarse relative phrase, or formats it with a pattern
 * supplied by the caller.
 */
package com.welvaria.util.time;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间相关工具类
 */
public class TimeUtils {

    /**
     * 获取相对于当前时间的描述（如“3天前”）
     */
    public static String getTimeInfo(long time) {

        long now = new Date().getTime();
        // A negative difference means the timestamp is later than the current clock reading.
        long intervals = now - time;
        if (intervals < 0) {
            return "未来时间";
        }
        int sec = (int) (intervals / 1000);

        int minute = sec / 60;
        int hour = minute / 60;
        int day = hour / 24;
        // Months are fixed 30-day blocks and years are 360 days, so an interval of 45 days reports
        // one month.
        int month = day / 30;
        int year = month / 12;

        // Units are checked from largest down, so only the largest nonzero unit is shown, and
        // anything under 60 seconds falls through to the final phrase.
        if (year > 0) {
            return year + "年前";
        }
        if (month > 0) {
            return month + "个月前";
        }
        if (day > 0) {
            return day + "天前";
        }
        if (hour > 0) {
            return hour + "小时前";
        }
        if (minute > 0) {
            return minute + "分钟前";
        }
        return "刚刚";
    }


    /**
     * 日期格式化，自定义格式
     */
    public static String formatTime(String format, long timer) {
        // A new formatter is built per call, and format(Object) reads the long as milliseconds
        // since the epoch.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(timer);
    }


}
