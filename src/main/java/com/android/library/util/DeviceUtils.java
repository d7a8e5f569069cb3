/*
 * Reads device identifiers and returns "" when one is unavailable. ANDROID_ID comes from
 * Settings.Secure through the Application set by CoreUtils.init. The MAC address is built from the
 * hardware address of the wlan0 interface.
 */
package com.android.library.util;

import android.annotation.SuppressLint;
import android.provider.Settings;

import java.net.NetworkInterface;
import java.net.SocketException;

/**
 * 设备信息工具
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** 设备的 ANDROID_ID，取不到时为 "" */
    @SuppressLint("HardwareIds")
    public static String getAndroidID() {
        String id = Settings.Secure.getString(CoreUtils.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * wlan0 网卡的 MAC 地址，如 "a0:b1:c2:d3:e4:f5"；取不到时为 ""
     * （Android 11 起系统不再向应用提供）。
     */
    public static String getMacAddress() {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            // wlan0 may not exist, and getHardwareAddress may return null, so both cases end in
            // "".
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            if (address == null || address.length == 0) {
                return "";
            }
            StringBuilder builder = new StringBuilder();
            for (byte b : address) {
                if (builder.length() > 0) {
                    builder.append(':');
                }
                // %02x gives two lowercase hex digits. A negative byte such as -96 is formatted as
                // unsigned, giving a0.
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (SocketException e) {
            return "";
        }
    }
}
