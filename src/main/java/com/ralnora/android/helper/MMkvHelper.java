/*
 * Lazily creates one shared helper using double-checked locking; the volatile field makes the
 * built instance visible to other threads. getMMkv asks MMKV for its default instance on every
 * call.
 */
package com.ralnora.android.helper;

import com.tencent.mmkv.MMKV;

/**
 * MMKV 存储的单例入口（MMKV.initialize must have run, see MainApplication）
 */
public final class MMkvHelper {

    private static volatile MMkvHelper sInstance;

    private MMkvHelper() {
    }

    public static MMkvHelper getInstance() {
        if (sInstance == null) {
            synchronized (MMkvHelper.class) {
                if (sInstance == null) {
                    sInstance = new MMkvHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取默认的 MMKV 实例
     */
    public MMKV getMMkv() {
        return MMKV.defaultMMKV();
    }
}
