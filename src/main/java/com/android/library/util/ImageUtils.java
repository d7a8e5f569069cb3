/*
 * Turns encoded image bytes into a Bitmap, and returns null for null or empty input.
 */
package com.android.library.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片转换工具
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /** 图片字节转为 Bitmap；为空或无法解码时返回 null */
    public static Bitmap bytes2Bitmap(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        // BitmapFactory.decodeByteArray returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
