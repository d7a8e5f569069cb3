/*
 * Measures and empties the app's internal and external cache folders. getTotalCacheSize adds up
 * both folder trees with the recursive getFolderSize and turns the byte count into text through
 * getFormatSize. clearAllCache walks the same two folders with deleteContents. A missing external
 * folder (null) counts as zero bytes and is skipped when clearing.
 */
package com.ralnora.android.helper;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 应用缓存管理：the internal cache folder and, when there is one, the external cache folder.
 */
public final class CacheDataManager {

    private CacheDataManager() {
    }

    /**
     * 获取缓存大小，e.g. "0K", "512.00KB", "1.25MB"
     */
    public static String getTotalCacheSize(Context context) {
        // getExternalCacheDir can return null when external storage is unavailable, and
        // getFolderSize then adds 0.
        long cacheSize = getFolderSize(context.getCacheDir());
        cacheSize += getFolderSize(context.getExternalCacheDir());
        return getFormatSize(cacheSize);
    }

    /**
     * 清除缓存（两个缓存目录里的内容，目录本身保留）
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        // listFiles returns null when the folder can't be read; nothing is deleted then.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children are emptied first because File.delete fails on a non-empty directory. The
            // result of delete is not checked, so a file that can't be removed stays without any
            // error.
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }

    /**
     * 获取文件夹大小（字节）
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * 格式化单位。Below 1 KB the size shows as "0K"; above, two decimals in KB, MB, GB or TB.
     */
    private static String getFormatSize(double size) {
        // Example: 1,310,720 bytes gives 1280 KB and then 1.25 MB. 500 bytes gives about 0.49 KB,
        // which is below 1, hence "0K".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        return new BigDecimal(teraBytes).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }
}
