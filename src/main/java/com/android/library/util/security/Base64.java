package com.android.library.util.security;

/**
 * 标准 Base64（RFC 4648 字母表，带 = 补位）
 * 编码结果为单行、不换行，可直接放进 HTTP 请求头（如 sm4key）。
 */
public final class Base64 {

    private Base64() {
    }

    /** 编码为单行 Base64 */
    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    /** 解码 Base64，忽略其中的换行等空白 */
    public static byte[] decode(String base64) {
        return android.util.Base64.decode(base64, android.util.Base64.DEFAULT);
    }
}
