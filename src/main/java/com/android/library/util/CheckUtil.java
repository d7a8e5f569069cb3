/*
 * Validates an 18-character ID number in three steps: the format by regex, the birth date by a
 * strict parse, and the weighted checksum against the last character. Any failure returns false.
 */
package com.android.library.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 格式校验工具
 */
public final class CheckUtil {

    /** 身份证前 17 位的加权因子 */
    private static final int[] ID_CARD_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /** 加权和除以 11 的余数对应的校验码 */
    private static final char[] ID_CARD_CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private CheckUtil() {
    }

    /**
     * 校验 18 位居民身份证号：前 17 位为数字，出生日期（第 7~14 位）是不晚于今天的有效日期，
     * 末位校验码正确（x 大小写均可）。
     */
    public static boolean checkIDCard(String idCard) {
        if (idCard == null) {
            return false;
        }
        // Upper-casing lets a trailing lowercase x pass the regex and match 'X' in the code table.
        String id = idCard.trim().toUpperCase(Locale.ROOT);
        if (!id.matches("\\d{17}[0-9X]")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        // The strict parse rejects impossible dates such as 20230230 instead of rolling them into
        // March.
        format.setLenient(false);
        try {
            Date birthday = format.parse(id.substring(6, 14));
            if (birthday == null || birthday.after(new Date())) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // The regex guarantees that the first 17 characters are digits, so subtracting '0'
            // gives 0 to 9.
            sum += (id.charAt(i) - '0') * ID_CARD_WEIGHTS[i];
        }
        // Example: a sum of 167 gives 167 % 11 = 2, so the last character must be 'X'.
        return id.charAt(17) == ID_CARD_CHECK_CODES[sum % 11];
    }
}
