/*
 * Stores and reads strings, booleans and longs in one private SharedPreferences file named
 * "spUtils". Every call looks the file up again through the Application from CoreUtils, so the
 * singleton holds no data of its own. Writes use apply, which updates memory at once and saves to
 * disk in the background.
 */
package com.android.library.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具（文件 "spUtils"，使用 CoreUtils.init 保存的 Application）
 */
public final class SPUtils {

    /**
     * volatile makes the double-checked locking in getInstance hand a fully built object to other
     * threads.
     */
    private static volatile SPUtils instance;

    private SPUtils() {
    }

    /** 每次取当前 Application 的文件（系统会缓存同名 SharedPreferences） */
    private static SharedPreferences sp() {
        return CoreUtils.getApp().getSharedPreferences("spUtils", Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance() {
        // The first null check skips the lock once the object exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (SPUtils.class) {
                if (instance == null) {
                    instance = new SPUtils();
                }
            }
        }
        return instance;
    }

    public void put(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public void put(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    /** 没有该 key 时为 "" */
    public String getString(String key) {
        // An empty string can also be stored, so reading "" does not show whether the key exists.
        return sp().getString(key, "");
    }

    /** 没有该 key 时为 false */
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    /** 没有该 key 时为 -1 */
    public long getLong(String key) {
        // A stored -1 reads the same as a missing key.
        return sp().getLong(key, -1L);
    }
}
