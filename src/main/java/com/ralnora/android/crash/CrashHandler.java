/*
 * Installs one process-wide uncaught-exception handler that writes each crash to the log, with the
 * thread name and the package name. It then passes the crash down the chain to whatever default
 * handler was set before init. getInstance supplies the single instance, and init must run before
 * crashes are handled this way.
 */
package com.ralnora.android.crash;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;

/**
 * Crash 处理类：logs every uncaught exception with its thread, then hands it to the handler that
 * was installed before (normally the platform's, which ends the process).
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    private static volatile CrashHandler sInstance;

    private Application mApplication;

    /** 系统默认的 UncaughtException 处理类 */
    private Thread.UncaughtExceptionHandler mNextHandler;

    private CrashHandler() {
    }

    /**
     * Double-checked locking on the volatile field creates at most one instance, even when several
     * threads call this at once.
     */
    public static CrashHandler getInstance() {
        if (sInstance == null) {
            synchronized (CrashHandler.class) {
                if (sInstance == null) {
                    sInstance = new CrashHandler();
                }
            }
        }
        return sInstance;
    }

    /**
     * 注册为全局的崩溃处理器（重复调用只注册一次）
     */
    public void init(Application application) {
        mApplication = application;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init call would otherwise store this object as its own successor, and
        // uncaughtException would then call itself without end.
        if (current == this) {
            return;
        }
        mNextHandler = current;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(@NonNull Thread thread, @NonNull Throwable throwable) {
        Log.e(TAG, "未捕获的异常 in thread " + thread.getName() + " ("
                + (mApplication != null ? mApplication.getPackageName() : "?") + ")", throwable);
        if (mNextHandler != null) {
            mNextHandler.uncaughtException(thread, throwable);
        }
    }
}
