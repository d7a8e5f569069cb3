/*
 * Reads colors and strings from resources, either through the Application kept by CoreUtils or
 * through a given Context. CoreUtils must be initialised before the methods without a context are
 * called.
 */
package com.android.library.util;

import android.content.Context;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

/**
 * 资源工具（使用 CoreUtils.init 保存的 Application）
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    public static int getColor(@ColorRes int id) {
        // ContextCompat.getColor also works on API levels without Context.getColor.
        return ContextCompat.getColor(CoreUtils.getApp(), id);
    }

    public static String getString(@StringRes int id) {
        return CoreUtils.getApp().getString(id);
    }

    public static String getString(Context context, @StringRes int id) {
        return context.getString(id);
    }
}
