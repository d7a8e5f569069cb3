/*
 * Looks up a drawable's resource id by name within the app's own package.
 */
package com.android.library.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * 按名称查找资源
 */
public final class ReflectUtil {

    private ReflectUtil() {
    }

    /** 按名称取应用的 drawable 资源 id，如 "ic_tab_home"；找不到时为 0 */
    public static int getDrawableId(Context context, String drawableName) {
        // Null or empty names return 0 without a lookup, the same value getIdentifier gives for an
        // unknown name.
        if (TextUtils.isEmpty(drawableName)) {
            return 0;
        }
        return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
    }
}
