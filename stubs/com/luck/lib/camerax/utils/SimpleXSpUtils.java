// Stand-in for PictureSelector's camera (com.luck.lib.camerax): the served camerax AAR needs androidx.camera
// artifacts that no registry serves. Only the members this app calls. There is no camera here: the
// camera view reports an error through its CameraListener.
package com.luck.lib.camerax.utils;

import android.content.Context;

/**
 * 相机的键值存储，用平台的 SharedPreferences
 */
public final class SimpleXSpUtils {

    private static final String PREFERENCE_NAME = "camerax";

    private SimpleXSpUtils() {
    }

    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
