package com.ralnora.android.helper;

import android.os.SystemClock;

/**
 * 防双击判断工具类
 */
public final class DoubleClickHelper {

    /** 两次点击的最大间隔（毫秒） */
    private static final long TIME_INTERVAL = 1500;

    /** 上一次点击的时间 */
    private static long sLastClickTime;

    private DoubleClickHelper() {
    }

    /**
     * 是否在短时间内进行了双击。True when the previous call was less than 1.5 s ago; a call that
     * answers true starts over, so a third quick press counts as a new first press.
     */
    public static boolean isOnDoubleClick() {
        long now = SystemClock.uptimeMillis();
        boolean isDouble = sLastClickTime != 0 && now - sLastClickTime < TIME_INTERVAL;
        sLastClickTime = isDouble ? 0 : now;
        return isDouble;
    }
}
