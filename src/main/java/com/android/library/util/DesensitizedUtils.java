package com.android.library.util;

/**
 * 信息脱敏工具：保留首尾，中间每个字符换成 *
 */
public final class DesensitizedUtils {

    private DesensitizedUtils() {
    }

    /** 手机号：保留前 3 位和后 4 位，如 138****5678；null 为 "" */
    public static String mobilePhone(String phone) {
        return mask(phone, 3, 4);
    }

    /** 身份证号：保留前 3 位和后 4 位，如 350***********1234；null 为 "" */
    public static String idCardNum(String idCard) {
        return mask(idCard, 3, 4);
    }

    /** 首 front 位、尾 end 位原样保留；长度不超过 front + end 时原样返回 */
    private static String mask(String text, int front, int end) {
        if (text == null) {
            return "";
        }
        if (text.length() <= front + end) {
            return text;
        }
        StringBuilder builder = new StringBuilder(text.substring(0, front));
        for (int i = front; i < text.length() - end; i++) {
            builder.append('*');
        }
        return builder.append(text.substring(text.length() - end)).toString();
    }
}
