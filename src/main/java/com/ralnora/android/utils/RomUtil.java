/*
 * Identifies device vendors by comparing Build.MANUFACTURER and Build.BRAND case-insensitively
 * against fixed lowercase names. Calling equalsIgnoreCase on the literal keeps each check from
 * throwing when a field is null.
 */
package com.ralnora.android.utils;

import android.os.Build;

/**
 * 手机厂商（ROM）判断
 */
public final class RomUtil {

    private RomUtil() {
    }

    /**
     * 小米（含红米）
     */
    public static boolean isXiaomi() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER)
                || "xiaomi".equalsIgnoreCase(Build.BRAND)
                || "redmi".equalsIgnoreCase(Build.BRAND);
    }

    /**
     * 华为（含荣耀）
     */
    public static boolean isHuawei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER)
                || "huawei".equalsIgnoreCase(Build.BRAND)
                || "honor".equalsIgnoreCase(Build.BRAND);
    }
}
