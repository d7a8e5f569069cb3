package com.ralnora.android.base;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * Application 基类。It is also a LifecycleOwner that lives as long as the process, so work that has
 * no screen (services, receivers) can bind requests to it.
 */
public class BaseApplication extends Application implements LifecycleOwner {

    /**
     * Set in onCreate; null before the application is created.
     */
    public static BaseApplication instance;

    private final LifecycleRegistry mLifecycle = new LifecycleRegistry(this);

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // 新消息通知的渠道（CIMPushMessageReceiver）：Android 8.0 起没有渠道的通知不显示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                "NEW_MESSAGE_NOTIFICATION", "新消息通知", NotificationManager.IMPORTANCE_HIGH));
        }
        // The application is alive and in use from here on.
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    public void onTerminate() {
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        super.onTerminate();
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return mLifecycle;
    }
}
