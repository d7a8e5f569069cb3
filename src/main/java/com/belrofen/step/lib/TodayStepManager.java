/*
 * Starts the step-counting service from the Application, and logs a refusal from the system
 * instead of letting it propagate.
 */
package com.belrofen.step.lib;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

/**
 * 今日计步入口：启动计步服务
 */
public class TodayStepManager {

    private static final String TAG = "TodayStepManager";

    /**
     * 启动计步服务 TodayStepService（已在运行时无影响）
     */
    public static void startTodayStepService(Application application) {
        try {
            // startService can throw IllegalStateException when background apps may not start
            // services, and SecurityException when the service cannot be started. Both are only
            // logged.
            application.startService(new Intent(application, TodayStepService.class));
        } catch (IllegalStateException | SecurityException e) {
            Log.w(TAG, "无法启动计步服务", e);
        }
    }
}
