/*
 * Compares strings ignoring case with null handling, and builds random hex strings of a given
 * length from UUIDs.
 */
package com.android.library.util;

import java.util.UUID;

/**
 * 字符串工具
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** 忽略大小写比较，两者都为 null 时相等 */
    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /** 随机串：由随机 UUID 去掉 "-" 后的十六进制字符组成，长度为 length */
    public static String radomUUID(int length) {
        StringBuilder builder = new StringBuilder();
        // Each UUID adds 32 hex characters. Length 40 takes two UUIDs (64 characters), and the
        // substring keeps the first 40. A length of 0 or less skips the loop and yields "".
        while (builder.length() < length) {
            builder.append(UUID.randomUUID().toString().replace("-", ""));
        }
        return builder.substring(0, Math.max(length, 0));
    }
}
