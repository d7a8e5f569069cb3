package com.android.library.util;

import android.app.Application;

/**
 * 工具类初始化：保存 Application，供不带 Context 参数的工具方法使用
 * （ResourceUtils、ScreenUtils、SPUtils、NetworkUtils、DeviceUtils、AppUtils、PhoneUtils）。
 */
public final class CoreUtils {

    private static Application sApp;

    private CoreUtils() {
    }

    /** 在 Application.onCreate 中调用 */
    public static void init(Application application) {
        sApp = application;
    }

    /** init 传入的 Application，未初始化时为 null */
    static Application getApp() {
        return sApp;
    }
}
