/*
 * Stand-in for the KLog library (com.socks.library), which no registry serves: only the members
 * this app calls, written to android.util.Log.
 */
package com.socks.library;

import android.util.Log;

/**
 * 日志工具：标签为调用处的类名
 */
public final class KLog {

    private KLog() {}

    public static void i(String msg) {
        Log.i(callerTag(), msg);
    }

    /**
     * 调用 KLog 的那个类的简单类名
     */
    private static String callerTag() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // 0 = callerTag, 1 = KLog.i, 2 = 调用处
        String className = stack.length > 2 ? stack[2].getClassName() : KLog.class.getName();
        return className.substring(className.lastIndexOf('.') + 1);
    }
}
