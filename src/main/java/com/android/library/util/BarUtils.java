/*
 * Reads the framework dimen status_bar_height by name and returns 0 when the platform does not
 * define it.
 */
package com.android.library.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * 状态栏工具
 */
public final class BarUtils {

    private BarUtils() {
    }

    /** 状态栏高度（px），取系统 dimen status_bar_height */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when no such resource exists, which leads to the 0 fallback.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }
}
