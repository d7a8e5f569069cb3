/*
 * Creates the main screen's tab fragments from a module sign. The sign is looked up in a fixed map
 * of class names and the class is instantiated by reflection, giving a new fragment on every call.
 * An unknown sign or a failed creation is logged and returns null, so callers must handle null.
 */
package com.ralnora.android.utils;

import android.util.Log;

import com.ralnora.android.base.BaseFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页模块配置：按模块标记（sign）创建底部四个 Tab 的 Fragment
 */
public final class ConfigureUtils {

    private static final String TAG = "ConfigureUtils";

    /**
     * 模块标记 → Fragment 类名（按类名反射创建）
     */
    private static final Map<String, String> MAIN_MODULES = new HashMap<>();

    static {
        // These keys are the same tab signs that Go2Util.TABS uses for tab switching.
        MAIN_MODULES.put("home", "com.ralnora.android.ModHomeFragment");
        MAIN_MODULES.put("info", "com.ralnora.android.ModInfoFragment");
        MAIN_MODULES.put("green", "com.ralnora.android.ModGreenLifeFragment");
        MAIN_MODULES.put("mine", "com.ralnora.android.ModMineFragment");
    }

    private ConfigureUtils() {
    }

    /**
     * 创建模块对应的 Fragment，未知标记或创建失败返回 null
     */
    public static BaseFragment getMainAppModule(String sign) {
        // A null or unknown sign finds no entry and returns null after a warning.
        String className = MAIN_MODULES.get(sign);
        if (className == null) {
            Log.w(TAG, "未知模块: " + sign);
            return null;
        }
        try {
            // Reflection needs a public no-argument constructor. Any failure, including a class
            // that is not a BaseFragment, is caught and gives null.
            return (BaseFragment) Class.forName(className).newInstance();
        } catch (Exception e) {
            Log.e(TAG, "无法创建模块 " + sign + ": " + className, e);
            return null;
        }
    }
}
