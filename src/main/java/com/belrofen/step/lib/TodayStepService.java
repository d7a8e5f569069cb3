/*
 * Counts today's steps from the hardware step counter, which reports a running total since boot.
 * onStartCommand zeroes the shown count when the stored date is not today, then registers the
 * sensor listener once. Each sensor event goes through updateTodayStep, which keeps a per-day base
 * in MMKV and subtracts it from the total. It then stores the result and refreshes the home-screen
 * widgets. A positive count is handed to UpdateStepService at most once per three minutes for each
 * service instance. The date, base and count live in MMKV, so they outlast a service restart.
 */
package com.belrofen.step.lib;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.ralnora.android.helper.MMkvHelper;
import com.tencent.mmkv.MMKV;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 今日计步服务：监听系统计步传感器（TYPE_STEP_COUNTER，开机以来的累计步数），
 * 以今天第一次读到的累计值为起点算出今日步数，写入 MMKV "show_step"（首页与 UpdateStepService 读取）并显示在桌面小部件上，
 * 并每 3 分钟交给 UpdateStepService 上传一次。
 */
public class TodayStepService extends Service implements SensorEventListener {

    private static final String TAG = "TodayStepService";

    /**
     * 今日步数
     */
    private static final String KEY_SHOW_STEP = "show_step";
    /**
     * 今日起点的传感器累计值
     */
    private static final String KEY_STEP_BASE = "today_step_base";
    /**
     * 起点所属日期，yyyyMMdd
     */
    private static final String KEY_STEP_DATE = "today_step_date";

    /**
     * 两次触发上传的最小间隔
     */
    private static final long UPLOAD_INTERVAL = 3 * 60 * 1000L;

    private SensorManager mSensorManager;
    /**
     * Prevents a second registration when onStartCommand runs again on a service that is already
     * started.
     */
    private boolean mRegistered;
    /**
     * Kept only in memory, so it starts at 0, and the first positive count after the service is
     * created is uploaded at once.
     */
    private long mLastUploadTime;

    @Override
    public void onCreate() {
        super.onCreate();
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 跨天后，在新的一天第一次读到传感器之前，今日步数显示为 0
        MMKV mmkv = MMkvHelper.getInstance().getMMkv();
        // 0 is the default when no date has been saved, and it never equals a real yyyyMMdd value,
        // so the very first start also resets.
        if (mmkv.decodeInt(KEY_STEP_DATE, 0) != today()) {
            mmkv.encode(KEY_SHOW_STEP, 0);
        }
        registerSensor();
        // START_STICKY asks the system to recreate the service after killing it. The recreated
        // call may bring a null intent, which this method never reads.
        return START_STICKY;
    }

    private void registerSensor() {
        // mSensorManager is null when getSystemService returned no sensor service.
        if (mRegistered || mSensorManager == null) {
            return;
        }
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (sensor == null) {
            Log.w(TAG, "设备没有计步传感器");
            return;
        }
        // registerListener returns false on failure, which leaves mRegistered false so the next
        // start command tries again.
        mRegistered = mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_STEP_COUNTER) {
            return;
        }
        // The counter arrives as a float and is truncated to int.
        int todayStep = updateTodayStep((int) event.values[0]);
        long now = System.currentTimeMillis();
        // 今日 0 步不上传（UpdateStepService.start 也会跳过），也不占用这 3 分钟
        if (todayStep > 0 && now - mLastUploadTime >= UPLOAD_INTERVAL) {
            // For example, after an upload at 10:00:00, an event at 10:02:59 is skipped and one at
            // 10:03:00 triggers the next upload.
            mLastUploadTime = now;
            UpdateStepService.start(this, todayStep);
        }
    }

    /**
     * 由传感器累计值算出今日步数并保存。
     * 新的一天以当前累计值为起点；累计值小于起点说明设备重启过（累计值归零），此时保留今日已走步数重新定起点。
     */
    private int updateTodayStep(int counter) {
        MMKV mmkv = MMkvHelper.getInstance().getMMkv();
        int today = today();
        int todayStep;
        // First reading of a new day, or the first ever: the current total becomes today's base,
        // so the day starts at 0 from this reading.
        if (mmkv.decodeInt(KEY_STEP_DATE, 0) != today) {
            mmkv.encode(KEY_STEP_DATE, today);
            mmkv.encode(KEY_STEP_BASE, counter);
            todayStep = 0;
        } else {
            // Using counter as the default covers a date saved without a base and gives 0 steps.
            int base = mmkv.decodeInt(KEY_STEP_BASE, counter);
            // For example, with base 5000 and a stored count of 300, a reboot makes the counter
            // read 20. The new base becomes 20 − 300 = −280, so today stays at 300 and grows from
            // there.
            if (counter < base) {
                base = counter - mmkv.decodeInt(KEY_SHOW_STEP, 0);
                mmkv.encode(KEY_STEP_BASE, base);
            }
            // For example, a counter of 5300 with a base of 5000 gives 300.
            todayStep = counter - base;
        }
        // Saved on every event, so readers of show_step always see the latest count.
        mmkv.encode(KEY_SHOW_STEP, todayStep);
        showOnWidgets(todayStep);
        return todayStep;
    }

    /**
     * 在桌面计步小部件上显示今日步数（整体更新，点击仍打开应用）
     */
    private void showOnWidgets(int todayStep) {
        // Each update replaces the whole widget layout, so the text and the click intent are both
        // set again every time.
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.step_app_widget);
        views.setTextViewText(R.id.stepTv, String.valueOf(todayStep));
        views.setOnClickPendingIntent(R.id.stepLayout, StepAppWidget.getPendingAppIntent(this));
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        // getAppWidgetIds lists every placed StepAppWidget instance, and all of them get the same
        // views; an empty array updates nothing.
        manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(this, StepAppWidget.class)), views);
    }

    private static int today() {
        // Today's local date as the integer form of yyyyMMdd, stored under KEY_STEP_DATE.
        // Locale.US keeps the digits ASCII so parseInt accepts them.
        return Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onDestroy() {
        // Stops sensor callbacks to this service once it is destroyed.
        if (mRegistered && mSensorManager != null) {
            mSensorManager.unregisterListener(this);
            mRegistered = false;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }
}
