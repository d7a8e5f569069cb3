// Stand-in for the CloudWalk face/OCR SDK (cn.cloudwalk.libproject), which no registry serves: only the
// members this app calls.
package cn.cloudwalk.libproject.util;

import android.content.Context;

import java.io.File;

/**
 * 文件目录工具
 */
public final class Util {

    private Util() {
    }

    /**
     * 本应用专属的文件根目录：外部存储可用时用外部的 files 目录，否则用内部的 files 目录
     */
    public static String getPackageFileBaseDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}
