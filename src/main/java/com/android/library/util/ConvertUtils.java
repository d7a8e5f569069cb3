/*
 * String conversions that never throw. Input is trimmed first, and null or unparsable text falls
 * back to false or 0.
 */
package com.android.library.util;

/**
 * 类型转换工具
 */
public final class ConvertUtils {

    private ConvertUtils() {
    }

    /** "true"（不区分大小写）或 "1" 为 true，其余（含 null）为 false */
    public static boolean toBoolean(String value) {
        if (value == null) {
            return false;
        }
        String text = value.trim();
        return "true".equalsIgnoreCase(text) || "1".equals(text);
    }

    /** 转为 int，null 或不是整数时为 0 */
    public static int toInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            // Overflow also throws NumberFormatException, so "3000000000" gives 0, and so does
            // "12.5".
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
