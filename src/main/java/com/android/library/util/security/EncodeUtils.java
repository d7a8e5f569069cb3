/*
 * Decodes URL-encoded text as UTF-8.
 */
package com.android.library.util.security;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 编码工具
 */
public final class EncodeUtils {

    private EncodeUtils() {
    }

    /** URL 解码（UTF-8），如 "a%2Bb" 得 "a+b"，"+" 得空格 */
    public static String urlDecode(String input) {
        try {
            // URLDecoder rejects malformed escapes such as "%zz" with IllegalArgumentException.
            return URLDecoder.decode(input, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this branch only turns the checked exception
            // into an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
