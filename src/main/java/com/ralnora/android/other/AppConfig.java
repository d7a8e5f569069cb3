/*
 * Reports whether the build is a debug build, read from the generated BuildConfig.DEBUG flag.
 */
package com.ralnora.android.other;

import io.dcloud.H581D6468.BuildConfig;

/**
 * App 配置管理类
 */
public final class AppConfig {

    private AppConfig() {
    }

    /**
     * 当前是否为调试模式（选择测试服务器）
     */
    public static boolean isDebug() {
        return BuildConfig.DEBUG;
    }
}
