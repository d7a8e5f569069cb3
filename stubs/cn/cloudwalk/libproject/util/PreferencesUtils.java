// Stand-in for the CloudWalk face/OCR SDK (cn.cloudwalk.libproject), which no registry serves: only the
// members this app calls. Values are kept in the platform's SharedPreferences.
package cn.cloudwalk.libproject.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 简单的键值存储
 */
public final class PreferencesUtils {

    private static final String PREFERENCE_NAME = "cloudwalk";

    private PreferencesUtils() {
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        return preferences(context).edit().putBoolean(key, value).commit();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }
}
