/*
 * Reports the full display width and height in pixels, taken from the default display of the
 * Application's WindowManager.
 */
package com.android.library.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

/**
 * 屏幕工具（使用 CoreUtils.init 保存的 Application）
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /** 屏幕宽度（px） */
    public static int getScreenWidth() {
        return getScreenSize().x;
    }

    /** 屏幕高度（px） */
    public static int getScreenHeight() {
        return getScreenSize().y;
    }

    @SuppressWarnings("deprecation")
    private static Point getScreenSize() {
        WindowManager wm = (WindowManager) CoreUtils.getApp().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // getRealSize includes system bars such as the navigation bar. It also follows the current
        // rotation, so width and height swap in landscape.
        wm.getDefaultDisplay().getRealSize(point);
        return point;
    }
}
