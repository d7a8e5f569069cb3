/*
 * Tracks live activities through the application's lifecycle callbacks. onActivityCreated adds
 * each activity to an insertion-ordered set, and onActivityDestroyed removes it. The finish
 * methods choose activities from a snapshot of that set, by exact class or by whether they are the
 * main page, and call finish only on those not already finishing. init must be called with the
 * Application before anything is tracked.
 */
package com.ralnora.android.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Process;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnora.android.base.BaseMainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Activity 栈管理：keeps every created activity (in creation order) until it is destroyed.
 */
public final class ActivityStackManager implements Application.ActivityLifecycleCallbacks {

    private static volatile ActivityStackManager sInstance;

    /** 活着的 Activity 集合 */
    private final Set<Activity> mActivitySet = new LinkedHashSet<>();

    /** 当前应用上下文对象 */
    private Application mApplication;

    private ActivityStackManager() {
    }

    public static ActivityStackManager getInstance() {
        if (sInstance == null) {
            synchronized (ActivityStackManager.class) {
                if (sInstance == null) {
                    sInstance = new ActivityStackManager();
                }
            }
        }
        return sInstance;
    }

    public void init(Application application) {
        mApplication = application;
        mApplication.registerActivityLifecycleCallbacks(this);
    }

    /**
     * 获取 Application 对象（init 之前为空）
     */
    public Application getApplication() {
        return mApplication;
    }

    /**
     * 获取所有未销毁的 Activity
     */
    public Set<Activity> getActivitySet() {
        // Returns the live set itself, so its contents change as activities are created and
        // destroyed.
        return mActivitySet;
    }

    /**
     * 销毁所有的 Activity
     */
    public void finishAllActivities() {
        // Iterates over a copy, so the set may change through onActivityDestroyed without
        // disturbing the loop.
        for (Activity activity : new ArrayList<>(mActivitySet)) {
            finish(activity);
        }
    }

    /**
     * 销毁所有的 Activity，除了这些类的 Activity
     */
    @SafeVarargs
    public final void finishAllActivities(Class<? extends Activity>... keepClasses) {
        List<Class<? extends Activity>> keep = Arrays.asList(keepClasses);
        for (Activity activity : new ArrayList<>(mActivitySet)) {
            // Matches the exact runtime class: keeping A does not keep a subclass of A.
            if (!keep.contains(activity.getClass())) {
                finish(activity);
            }
        }
    }

    /**
     * exitApp true: 退出应用 (every activity is finished and the process ends).
     * exitApp false: 回到首页 (every activity except the main tab page is finished).
     */
    public void finishAllActivities(boolean exitApp) {
        for (Activity activity : new ArrayList<>(mActivitySet)) {
            // With exitApp false, every BaseMainActivity instance, subclasses included, stays
            // open; with true, none is kept.
            if (exitApp || !(activity instanceof BaseMainActivity)) {
                finish(activity);
            }
        }
        if (exitApp) {
            // Called right after the finish requests, so the process ends without waiting for the
            // activities to be destroyed.
            Process.killProcess(Process.myPid());
        }
    }

    /**
     * 销毁这些类的 Activity
     */
    @SafeVarargs
    public final void finishActivities(Class<? extends Activity>... classes) {
        List<Class<? extends Activity>> finishList = Arrays.asList(classes);
        for (Activity activity : new ArrayList<>(mActivitySet)) {
            if (finishList.contains(activity.getClass())) {
                finish(activity);
            }
        }
    }

    private static void finish(Activity activity) {
        // Skipping activities that are already finishing avoids a second finish call on the same
        // activity.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        mActivitySet.add(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Removing here keeps only undestroyed activities in the set; the other callbacks change
        // no state.
        mActivitySet.remove(activity);
    }
}
