/*
 * Formats millisecond timestamps and answers day-relative questions using the device's default
 * time zone and locale. isToday and getFriendlyTimeSpanByNow both measure from local midnight,
 * which getWeeOfToday computes. The friendly text moves from seconds to minutes, then to clock
 * time, then to a date as the gap grows.
 */
package com.android.library.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具（毫秒时间戳）
 */
public final class TimeUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private TimeUtils() {
    }

    /** 按 "yyyy-MM-dd HH:mm:ss" 格式化 */
    public static String millis2String(long millis) {
        // SimpleDateFormat is not thread-safe, so each call builds its own.
        return millis2String(millis, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()));
    }

    public static String millis2String(long millis, DateFormat format) {
        return format.format(new Date(millis));
    }

    /** 是否是今天 */
    public static boolean isToday(long millis) {
        long wee = getWeeOfToday();
        // The range is half-open: midnight itself counts as today, and the next midnight does not.
        return millis >= wee && millis < wee + DAY;
    }

    /**
     * 相对现在的友好描述：1 秒内（含略晚于现在）"刚刚"，1 分钟内 "N秒前"，1 小时内 "N分钟前"，
     * 今天 "今天HH:mm"，昨天 "昨天HH:mm"，更早 "yyyy-MM-dd"。
     */
    public static String getFriendlyTimeSpanByNow(long millis) {
        long span = System.currentTimeMillis() - millis;
        // Timestamps in the future give a negative span and also end up here.
        if (span < 1000) {
            return "刚刚";
        }
        if (span < MINUTE) {
            // Integer division rounds down, so a span of 59,999 ms shows 59秒前.
            return span / 1000 + "秒前";
        }
        if (span < HOUR) {
            // A span of 125,000 ms, which is 2 minutes 5 seconds, shows 2分钟前.
            return span / MINUTE + "分钟前";
        }
        long wee = getWeeOfToday();
        // Reached only for spans of an hour or more, so an earlier time today shows as a clock
        // time; %tR gives the form 08:05.
        if (millis >= wee) {
            return String.format(Locale.getDefault(), "今天%tR", millis);
        }
        // wee - DAY is midnight yesterday, so this branch covers the whole previous day.
        if (millis >= wee - DAY) {
            return String.format(Locale.getDefault(), "昨天%tR", millis);
        }
        // %tF formats the date as yyyy-MM-dd.
        return String.format(Locale.getDefault(), "%tF", millis);
    }

    /** 发出时间 createTime 距现在是否还在 windowMillis 毫秒内（可撤回） */
    public static boolean inWithdrawMillis(long createTime, long windowMillis) {
        // The window is inclusive: exactly windowMillis after creation still counts, and a
        // createTime in the future always passes.
        return System.currentTimeMillis() - createTime <= windowMillis;
    }

    /** 今天 0 点的时间戳 */
    private static long getWeeOfToday() {
        // Calendar.getInstance uses the default time zone, so the result is local midnight.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }
}
