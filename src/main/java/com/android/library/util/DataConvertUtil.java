/*
 * Formats timestamps. timestampToString takes milliseconds. getStandardTime takes seconds and, for
 * times 30 days or older, formats them through timestampToString after multiplying by 1000.
 */
package com.android.library.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式转换工具
 */
public final class DataConvertUtil {

    private DataConvertUtil() {
    }

    /** 毫秒时间戳按 pattern 格式化，如 "yyyy-MM-dd HH:mm:ss" */
    public static String timestampToString(long millis, String pattern) {
        // A new formatter is built on each call. Output uses the device's locale and time zone.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * 秒级时间戳转为相对现在的描述：1 分钟内 "刚刚"，1 小时内 "N分钟前"，1 天内 "N小时前"，
     * 30 天内 "N天前"，更早为 "yyyy-MM-dd"。
     */
    public static String getStandardTime(long seconds) {
        long diff = System.currentTimeMillis() / 1000 - seconds;
        // Future timestamps give a negative diff and also show as 刚刚. Example: a diff of 7200
        // passes 3600 but is under 86400, so the result is 2小时前.
        if (diff < 60) {
            return "刚刚";
        }
        if (diff < 60 * 60) {
            return diff / 60 + "分钟前";
        }
        if (diff < 24 * 60 * 60) {
            return diff / (60 * 60) + "小时前";
        }
        if (diff < 30L * 24 * 60 * 60) {
            return diff / (24 * 60 * 60) + "天前";
        }
        return timestampToString(seconds * 1000, "yyyy-MM-dd");
    }
}
