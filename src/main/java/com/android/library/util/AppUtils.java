/*
 * Static app-state helpers. Foreground state comes from Foreground, and install checks use the
 * Application's PackageManager, which depends on CoreUtils.init having run first.
 */
package com.android.library.util;

import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * 应用相关工具
 */
public final class AppUtils {

    private AppUtils() {
    }

    /** 应用是否在前台（Foreground 统计） */
    public static boolean isAppForeground() {
        return Foreground.isForeground();
    }

    /** 是否安装了指定包名的应用 */
    public static boolean isInstallApp(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // The lookup throws NameNotFoundException when the package is absent or not visible to
            // this app, and that exception maps to false.
            CoreUtils.getApp().getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
