/*
 * Reports whether the user allows notifications for this package and opens the system screen where
 * that can be changed. On API 26 (O) and later it targets the per-app notification settings.
 * Earlier releases, or any failure to launch that screen, fall back to the app details page.
 */
package com.ralnora.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * 通知开关：查询与打开系统通知设置
 */
public final class NotificationUtil {

    private NotificationUtil() {
    }

    /**
     * 本应用的通知是否开启
     */
    public static boolean areNotificationsEnabled(Context context) {
        // NotificationManagerCompat handles the per-release differences in how the enabled state
        // is read.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * 打开本应用的通知设置页，系统不支持时打开应用详情页
     */
    public static void openNotification(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        // Starting an activity from a non-Activity context such as an Application or Service
        // requires FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            details.setData(Uri.fromParts("package", context.getPackageName(), null));
            details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Exceptions from this second launch are not caught and propagate to the caller.
            context.startActivity(details);
        }
    }
}
