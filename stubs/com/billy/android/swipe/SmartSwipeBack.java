/*
 * Stand-in for the SmartSwipe library (com.billy.android.swipe), which no registry serves: only
 * the members this app calls. The sliding-back gesture itself is not rebuilt here: the filter is
 * kept and asked for each created activity, but no activity gets a swipe gesture.
 */
package com.billy.android.swipe;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 侧滑返回：为每个新建的 Activity 询问过滤器是否启用侧滑
 */
public final class SmartSwipeBack {

    private static ActivitySwipeBackFilter sFilter;

    private SmartSwipeBack() {}

    /**
     * 过滤器：返回 true 的 Activity 启用侧滑返回
     */
    public interface ActivitySwipeBackFilter {

        boolean onFilter(Activity activity);
    }

    public static void activitySlidingBack(Application application, ActivitySwipeBackFilter filter) {
        sFilter = filter;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (sFilter != null) {
                    // 只询问，不安装手势（见文件头说明）
                    sFilter.onFilter(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {}

            @Override
            public void onActivityResumed(Activity activity) {}

            @Override
            public void onActivityPaused(Activity activity) {}

            @Override
            public void onActivityStopped(Activity activity) {}

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

            @Override
            public void onActivityDestroyed(Activity activity) {}
        });
    }
}
