/*
 * Checks and requests exemption from the platform's battery optimization for this package. The
 * check treats releases before API 23 (M) as already exempt. The request first asks the system
 * about this package directly, and if that launch throws it opens the general battery optimization
 * settings list instead.
 */
package com.ralnora.android.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

/**
 * 电池优化白名单：查询与申请忽略电池优化，保证后台计步
 */
public final class IgnoreBatteryOptUtil {

    private IgnoreBatteryOptUtil() {
    }

    /**
     * 是否已忽略电池优化（Android 6.0 以下没有电池优化，视为已忽略）
     */
    public static boolean isIgnoringBatteryOptimizations(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // A null PowerManager yields false, so the caller sees "not ignoring" rather than a crash.
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /**
     * 申请忽略电池优化；系统不支持直接申请时打开电池优化设置列表
     */
    @SuppressLint("BatteryLife")
    public static void requestIgnoreBatteryOptimizations(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
        } catch (Exception e) {
            // This fallback launch sits outside the try, so if it also fails the exception reaches
            // the caller.
            activity.startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
        }
    }
}
