/*
 * Places a phone call directly with an ACTION_CALL intent, started from the Application kept by
 * CoreUtils.
 */
package com.android.library.util;

import android.content.Intent;
import android.net.Uri;

/**
 * 电话工具
 */
public final class PhoneUtils {

    private PhoneUtils() {
    }

    /** 直接拨打电话（需 CALL_PHONE 权限） */
    public static void call(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        // NEW_TASK is needed because the intent is started from an application context, not from
        // an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CoreUtils.getApp().startActivity(intent);
    }
}
