/*
 * Writes info and debug messages to the Android log under one fixed tag.
 */
package com.android.library.util;

import android.util.Log;

/**
 * 日志工具（android.util.Log，TAG 为 "LogUtil"）
 */
public final class LogUtil {

    private static final String TAG = "LogUtil";

    private LogUtil() {
    }

    public static void i(String msg) {
        // String.valueOf turns a null message into the text "null", so Log never receives null.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
