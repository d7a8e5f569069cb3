// Stand-in for the CloudWalk face/OCR SDK (cn.cloudwalk.libproject), which no registry serves: only the
// members this app calls.
package cn.cloudwalk.libproject.util;

import android.util.Base64;

/**
 * Base64 编码
 */
public final class Base64Util {

    private Base64Util() {
    }

    /**
     * @return 不换行的 Base64 文本；data 为 null 时返回 null
     */
    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
