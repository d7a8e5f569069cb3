/*
 * Runs background tasks on one shared cached thread pool, which starts threads when needed and
 * reuses idle ones.
 */
package com.android.library.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池工具
 */
public final class ThreadPoolUtil {

    /** 可缓存线程池：空闲线程复用，没有时新建 */
    private static final ExecutorService CACHED_POOL = Executors.newCachedThreadPool();

    private ThreadPoolUtil() {
    }

    /** 在后台线程执行 */
    public static void executeCachedThread(Runnable task) {
        CACHED_POOL.execute(task);
    }
}
