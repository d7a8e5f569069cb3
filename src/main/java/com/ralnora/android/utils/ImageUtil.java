/*
 * Writes a Bitmap as a quality-100 JPEG into a given directory, then asks the media scanner to
 * index the file so gallery apps list it, and reports success or failure with a toast.
 */
package com.ralnora.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;

import com.hjq.toast.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片保存
 */
public final class ImageUtil {

    private ImageUtil() {
    }

    /**
     * 将图片以 JPEG 保存到 dir 目录，并通知媒体库扫描，使其出现在相册中
     */
    public static void saveImageToGallery(String dir, Context context, Bitmap bitmap) {
        if (bitmap == null) {
            ToastUtils.show("图片保存失败");
            return;
        }
        File directory = new File(dir);
        if (!directory.exists()) {
            // The mkdirs result is not checked; if the directory still does not exist, opening the
            // stream below throws an IOException, which is reported as a failed save.
            directory.mkdirs();
        }
        // The millisecond timestamp names the file, e.g. IMG_1700000000000.jpg, so two saves in
        // the same millisecond share a name and the second overwrites the first.
        File file = new File(directory, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.show("图片保存失败");
            return;
        }
        // Scanning runs only after try-with-resources has closed the stream, so the scanner sees
        // the complete file; the null callback means completion is not observed.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
        ToastUtils.show("图片已保存至 " + file.getAbsolutePath());
    }
}
