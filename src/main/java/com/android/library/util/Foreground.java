/*
 * Tracks whether any activity of the app is visible by counting lifecycle callbacks. init
 * registers one counter with the Application, onActivityStarted and onActivityStopped raise and
 * lower it, and isForeground reads it. isForeground reports false until init has run.
 */
package com.android.library.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 前后台监听：统计已启动（onStart 未 onStop）的 Activity 数，大于 0 即在前台。
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {

    /**
     * Holds the counter made by the latest init; it is null before init.
     */
    private static Foreground instance;

    private int startedCount;

    private Foreground() {
    }

    /** 在 Application.onCreate 中调用，为这个 Application 注册生命周期回调 */
    public static Foreground init(Application application) {
        instance = new Foreground();
        application.registerActivityLifecycleCallbacks(instance);
        return instance;
    }

    /** 应用是否在前台；未 init 时为 false */
    static boolean isForeground() {
        return instance != null && instance.startedCount > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Keeps the count from going below zero, for example when a stop arrives for an activity
        // that started before init registered this callback.
        if (startedCount > 0) {
            startedCount--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
