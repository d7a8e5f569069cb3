/*
 * Keeps the application context for the location module and records privacy display and consent
 * with the AMap SDK. init should run before a GaodeEntity is constructed; otherwise the entity
 * falls back to the activity's context.
 */
package com.ralnora.android.gaodelibrary;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;

/**
 * 高德模块的全局 Context，并在使用定位前告知 SDK 用户已同意隐私政策（启动页已同意）
 */
public class UtilsContextOfGaode {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
        AMapLocationClient.updatePrivacyShow(sContext, true, true);
        AMapLocationClient.updatePrivacyAgree(sContext, true);
    }

    public static Context getContext() {
        return sContext;
    }
}
