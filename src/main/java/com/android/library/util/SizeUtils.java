/*
 * Converts dp to pixels using the system display density.
 */
package com.android.library.util;

import android.content.res.Resources;

/**
 * 尺寸转换
 */
public final class SizeUtils {

    private SizeUtils() {
    }

    /** dp 转 px（四舍五入） */
    public static int dp2px(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest value for positive input: 10 dp at
        // density 2.75 gives 27.5 + 0.5, which becomes 28.
        return (int) (dp * density + 0.5f);
    }
}
