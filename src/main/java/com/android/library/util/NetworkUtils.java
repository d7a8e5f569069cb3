/*
 * Answers two network questions. isConnected asks ConnectivityManager, through the Application
 * kept by CoreUtils, whether the active network is connected. getIPAddress finds the first
 * non-loopback address of the requested IP family on an interface that is up. A missing service
 * gives false, and a SocketException gives an empty string.
 */
package com.android.library.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * 网络工具
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    /** 当前是否有已连接的网络（需 ACCESS_NETWORK_STATE 权限） */
    @SuppressWarnings("deprecation")
    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) CoreUtils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // getActiveNetworkInfo is null when no network is active, and that case counts as
        // disconnected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 本机 IP：取第一个已启用、非回环网卡上的地址
     *
     * @param useIPv4 true 取 IPv4 地址，false 取 IPv6 地址
     * @return 取不到时为 ""
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            // Interfaces are checked in the order the system lists them, so when both Wi-Fi and
            // cellular are up, that order decides which address is returned.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    if (useIPv4 && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                    if (!useIPv4 && address instanceof Inet6Address) {
                        String host = address.getHostAddress();
                        // IPv6 link-local addresses carry a zone after '%', and it is cut off:
                        // "fe80::1%wlan0" becomes "fe80::1".
                        int scope = host.indexOf('%');
                        return scope < 0 ? host : host.substring(0, scope);
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // Reached when no address of the requested family exists, or when listing the interfaces
        // failed.
        return "";
    }
}
