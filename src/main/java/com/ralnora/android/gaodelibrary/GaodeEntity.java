/*
 * Wraps an AMap location client for continuous positioning and ride tracking. startLocation lazily
 * creates and starts the client, and each fix goes to onLocationChanged. That method forwards
 * every non-null fix to the location listener; while a trace runs and the fix succeeded, it also
 * reports the distance and asks for a redraw. startTrace and stopTrace switch the trace flag and
 * the ongoing notification used for background positioning, and closeLocation destroys the client.
 * The distance total is only reset here; otherwise the caller keeps it through setSumDistance_m.
 */
package com.ralnora.android.gaodelibrary;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.annotation.DrawableRes;
import androidx.core.app.NotificationCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 高德连续定位与骑行轨迹记录。
 * <p>
 * startLocation 开始连续定位，每个定位结果交给 LocationListen；startTrace 开始记录轨迹：
 * 开启后台定位（常驻通知），之后每次定位成功都回调 DistanceListen（累计距离，由调用方通过
 * setSumDistance_m 累加）和 DrawTraceListen。stopTrace 结束记录，closeLocation 释放定位。
 */
public class GaodeEntity implements AMapLocationListener {

    private static final String TAG = "GaodeEntity";
    private static final String CHANNEL_ID = "gaode_trace";
    /**
     * enableBackgroundLocation, notify and cancel all use this one id, so they act on the same
     * notification.
     */
    private static final int NOTIFICATION_ID = 10086;
    /**
     * 连续定位间隔（毫秒）
     */
    private static final long LOCATION_INTERVAL = 2000;

    /**
     * 当前的骑行通知
     */
    public static Notification notification;

    private final Context mContext;
    private final Class<?> mNotificationTarget;
    private final int mSmallIcon;

    private AMapLocationClient mLocationClient;
    private boolean is_trace_started;
    private double sumDistance_m;

    private OnGaodeLibraryListen.DistanceListen mDistanceListen;
    private OnGaodeLibraryListen.LocationListen mLocationListen;
    private OnGaodeLibraryListen.DrawTraceListen mDrawTraceListen;

    /**
     * @param activity           所在页面
     * @param notificationTarget 点击通知时打开的页面
     * @param smallIcon          通知小图标
     */
    public GaodeEntity(Activity activity, Class<?> notificationTarget, @DrawableRes int smallIcon) {
        Context context = UtilsContextOfGaode.getContext();
        // Prefers the context stored by UtilsContextOfGaode.init and falls back to the activity's
        // application context, so the activity itself is not held.
        mContext = context != null ? context : activity.getApplicationContext();
        mNotificationTarget = notificationTarget;
        mSmallIcon = smallIcon;
    }

    public void setDistanceListen(OnGaodeLibraryListen.DistanceListen listen) {
        mDistanceListen = listen;
    }

    public void setLocationListen(OnGaodeLibraryListen.LocationListen listen) {
        mLocationListen = listen;
    }

    public void setDrawTraceListen(OnGaodeLibraryListen.DrawTraceListen listen) {
        mDrawTraceListen = listen;
    }

    /**
     * 开始连续定位
     */
    public void startLocation() {
        // The client is built and configured only once; later calls just start it again. If
        // construction throws, the error is logged and the field stays null, so the next call
        // tries again.
        if (mLocationClient == null) {
            try {
                mLocationClient = new AMapLocationClient(mContext);
            } catch (Exception e) {
                Log.e(TAG, "无法创建定位客户端", e);
                return;
            }
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Requests a fix every 2000 ms in high-accuracy mode, without addresses.
            option.setInterval(LOCATION_INTERVAL);
            option.setNeedAddress(false);
            option.setSensorEnable(true);
            mLocationClient.setLocationOption(option);
            mLocationClient.setLocationListener(this);
        }
        mLocationClient.startLocation();
    }

    /**
     * 停止定位并释放定位客户端
     */
    public void closeLocation() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            // After onDestroy the client can't be reused, so the field is cleared and the next
            // startLocation builds a fresh one.
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }

    /**
     * 开始记录轨迹：累计距离清零，开启后台定位
     */
    public void startTrace() {
        sumDistance_m = 0;
        is_trace_started = true;
        notification = creatNotification("0秒", "0");
        // startLocation must run first. With no client, the flag is set and the notification is
        // built, but background location is not enabled.
        if (mLocationClient != null) {
            mLocationClient.enableBackgroundLocation(NOTIFICATION_ID, notification);
        }
    }

    /**
     * 结束记录轨迹：关闭后台定位与通知
     */
    public void stopTrace() {
        // Returns early when no trace is running, so repeated calls leave the client and the
        // notification alone.
        if (!is_trace_started) {
            return;
        }
        is_trace_started = false;
        if (mLocationClient != null) {
            mLocationClient.disableBackgroundLocation(true);
        }
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NOTIFICATION_ID);
        }
    }

    /**
     * 是否正在记录轨迹
     */
    public boolean isIs_trace_started() {
        return is_trace_started;
    }

    public double getSumDistance_m() {
        return sumDistance_m;
    }

    public void setSumDistance_m(double sumDistance_m) {
        this.sumDistance_m = sumDistance_m;
    }

    /**
     * 生成骑行通知；正在记录轨迹时同时更新显示的通知
     *
     * @param title   已骑行时间
     * @param content 已骑行距离（米）
     */
    public Notification creatNotification(String title, String content) {
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist from Android 8.0 (API 26). Creating the channel on every
        // call keeps an existing channel with the same id rather than adding another.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "骑行记录", NotificationManager.IMPORTANCE_LOW));
        }
        Intent intent = new Intent(mContext, mNotificationTarget);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls.
        // FLAG_IMMUTABLE is required on Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification result = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(mSmallIcon)
                .setContentTitle("骑行时间：" + title)
                .setContentText("骑行距离：" + content + "米")
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .build();
        // Posts only while a trace runs. startTrace sets the flag before calling this method, so
        // its first notification, titled 骑行时间：0秒, is shown at once.
        if (is_trace_started && manager != null) {
            manager.notify(NOTIFICATION_ID, result);
        }
        return result;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location == null) {
            return;
        }
        if (mLocationListen != null) {
            mLocationListen.getCurrentGaodeLocation(location);
        }
        // Failed fixes, and fixes outside a trace, reach only the location listener. The distance
        // reported is whatever sumDistance_m holds, since nothing here adds to it.
        if (is_trace_started && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            if (mDistanceListen != null) {
                mDistanceListen.getDistance(sumDistance_m);
            }
            if (mDrawTraceListen != null) {
                mDrawTraceListen.drawTrace();
            }
        }
    }
}
