/*
 * Builds the runtime-permission lists the app requests, a new mutable list on each call, for
 * storage, camera, location and phone access.
 */
package com.ralnora.android.utils;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    /**
     * 读写存储
     */
    public static List<String> getStoragePermissions(){
        List<String> permissions = new ArrayList<>();
        permissions.add("android.permission.READ_EXTERNAL_STORAGE");
        permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        return permissions;
    }

    /**
     * 相机权限
     */
    public static List<String> getCameraPermissions(){
        // The camera list also requests both storage permissions.
        List<String> permissions = new ArrayList<>();
        permissions.add("android.permission.CAMERA");
        permissions.add("android.permission.READ_EXTERNAL_STORAGE");
        permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        return permissions;
    }

    /**
     * 定位权限
     */
    public static List<String> getLocationPermissions(){
        List<String> permissions = new ArrayList<>();
        permissions.add("android.permission.ACCESS_FINE_LOCATION");
        permissions.add("android.permission.ACCESS_COARSE_LOCATION");
        return permissions;
    }


    /**
     * 电话权限
     */
    public static List<String> getPhonePermissions(){
        List<String> permissions = new ArrayList<>();
        // API 30 and up requests READ_PHONE_NUMBERS and lower versions READ_PHONE_STATE, so the
        // list always holds exactly one entry.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q){//Android 11.0 手机号权限
            permissions.add("android.permission.READ_PHONE_NUMBERS");
        }else {
            permissions.add("android.permission.READ_PHONE_STATE");
        }
        return permissions;
    }
}
