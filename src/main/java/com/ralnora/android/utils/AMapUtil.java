/*
 * Requests a single high-accuracy location fix with address through the AMap location SDK. The
 * result goes to the caller's listener, and the client is then stopped and destroyed on the main
 * thread. If the client cannot be created, the listener receives null, so listeners must handle a
 * null location.
 */
package com.ralnora.android.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 高德单次定位
 */
public final class AMapUtil {

    private AMapUtil() {
    }

    /**
     * 发起一次高精度定位（带地址），结果回调给 listener 后释放定位客户端。
     * 定位客户端创建失败时回调 null。
     */
    public static void initAMap(Context context, AMapLocationListener listener) {
        // The client is built on the application context, so it is not bound to the calling
        // screen.
        Context appContext = context.getApplicationContext();
        // 用户已在启动页同意隐私政策，定位 SDK 要求在创建客户端前告知
        AMapLocationClient.updatePrivacyShow(appContext, true, true);
        AMapLocationClient.updatePrivacyAgree(appContext, true);
        AMapLocationClient client;
        try {
            client = new AMapLocationClient(appContext);
        } catch (Exception e) {
            e.printStackTrace();
            // Construction failure is reported as a null location, and no client exists to clean
            // up.
            listener.onLocationChanged(null);
            return;
        }
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // With once-location set, the SDK delivers a single result, so the cleanup below runs
        // once.
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        client.setLocationOption(option);
        client.setLocationListener(location -> {
            listener.onLocationChanged(location);
            // 不在回调内直接销毁客户端
            new Handler(Looper.getMainLooper()).post(() -> {
                client.stopLocation();
                client.onDestroy();
            });
        });
        // Starts only after the options and listener are set, so the first fix uses these
        // settings.
        client.startLocation();
    }
}
