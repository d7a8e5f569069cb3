/*
 * Builds app-private directories and handles file size, reading and deletion. The two directory
 * getters prefer external app storage and fall back to internal storage, create the directory if
 * needed, and return a path ending in the separator. The size, read and delete helpers treat null
 * or missing files as empty input instead of failing.
 */
package com.ralnora.android.utils;

import android.content.Context;
import android.os.Environment;

import com.ralnora.android.base.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

/**
 * 文件工具：目录、大小、读写与删除
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * 拍照、视频压缩等临时文件目录（应用私有缓存目录下的 camera），以分隔符结尾
     */
    public static String getCamCacheDirectory() {
        Context context = BaseApplication.instance;
        // getExternalCacheDir returns null when external storage is unavailable, so the internal
        // cache is used instead.
        File root = context.getExternalCacheDir();
        if (root == null) {
            root = context.getCacheDir();
        }
        File dir = new File(root, "camera");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The trailing separator lets callers append a file name directly.
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * 下载（保存图片）目录（应用私有的 Download 目录），以分隔符结尾
     */
    public static String getDownloadDirectory() {
        Context context = BaseApplication.instance;
        // Same fallback as the camera directory, with an internal files/Download directory when
        // external storage is unavailable.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * 创建目录及其中的空文件，返回该文件；创建失败返回 null
     */
    public static File makeFilePath(String dir, String fileName) {
        File directory = new File(dir);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File file = new File(directory, fileName);
        try {
            if (!file.exists()) {
                // An existing file is returned as is, and its contents are kept.
                file.createNewFile();
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 文件或目录（递归）的字节数，不存在为 0
     */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null on an I/O error, and such a directory counts as 0 bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /**
     * 字节数转为可读的大小，例如 1536 → "1.5KB"
     */
    public static String formatFileSize(long size) {
        // The pattern "#.##" keeps at most two decimals and drops trailing zeros. So 1536 →
        // "1.5KB", 1048576 → "1MB", and 1023 → "1023B".
        DecimalFormat format = new DecimalFormat("#.##");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return format.format(size / 1024d) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return format.format(size / (1024d * 1024)) + "MB";
        } else {
            return format.format(size / (1024d * 1024 * 1024)) + "GB";
        }
    }

    /**
     * 读取文件的全部字节，失败返回 null
     */
    public static byte[] file2byte(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        // The buffer is sized from the length at the time of the call.
        byte[] buffer = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int offset = 0;
            int read;
            // read may return fewer bytes than requested, so the loop advances offset until the
            // buffer is full or the stream ends.
            while (offset < buffer.length && (read = in.read(buffer, offset, buffer.length - offset)) != -1) {
                offset += read;
            }
            return buffer;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 删除文件，或递归删除目录及其内容
     */
    public static void deleteDirFile(File dir) {
        // A null or missing path is ignored.
        if (dir == null || !dir.exists()) {
            return;
        }
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Children are deleted first because File.delete does not remove a non-empty
                    // directory.
                    deleteDirFile(child);
                }
            }
        }
        // The result of delete is not checked, so a failed deletion goes unreported.
        dir.delete();
    }
}
