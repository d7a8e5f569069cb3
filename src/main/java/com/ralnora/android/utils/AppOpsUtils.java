/*
 * Reports whether the app may auto-start. Only when RomUtil.isXiaomi() is true is the op code
 * checked through AppOpsManager; every other system is reported as allowed.
 */
package com.ralnora.android.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

import java.lang.reflect.Method;

/**
 * 应用权限（AppOps）查询
 */
public final class AppOpsUtils {

    /**
     * 小米 MIUI 的"自启动"权限编号
     */
    private static final int OP_MIUI_AUTO_START = 10008;

    private AppOpsUtils() {
    }

    /**
     * 是否允许自启动。只有小米有可查询的自启动开关，其他系统视为允许。
     */
    public static boolean allowStart(Context context) {
        if (!RomUtil.isXiaomi()) {
            return true;
        }
        try {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // checkOpNoThrow with an int op code is not public API, so it is reached through
            // reflection. Any reflection or invocation failure returns false.
            Method method = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            int mode = (int) method.invoke(appOpsManager, OP_MIUI_AUTO_START, Process.myUid(), context.getPackageName());
            // Every mode other than MODE_ALLOWED, such as ignored or default, counts as not
            // allowed.
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
