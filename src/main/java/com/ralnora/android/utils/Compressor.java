/*
 * Shrinks an image file in three steps. It first decodes only the bounds, to choose a power-of-two
 * sample size, then decodes the sampled bitmap. It then scales the bitmap to fit 612×816, rotates
 * it by the EXIF orientation, and writes it as JPEG quality 80 into cache/compressor under the
 * same file name. Each call takes an input file and returns the output file, and both bitmaps are
 * recycled before returning.
 */
package com.ralnora.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.ralnora.android.base.BaseApplication;
import com.ralnora.android.http.response.ISingleable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片压缩：按最大宽高缩小、按 EXIF 旋转、以 JPEG 质量 80 写入缓存目录。
 * 通过 HiManager.getBean(Compressor.class) 取单例。
 */
public class Compressor implements ISingleable {

    /**
     * Output bounds in pixels; calculateInSampleSize and the exact scale both use these.
     */
    private static final int MAX_WIDTH = 612;
    private static final int MAX_HEIGHT = 816;
    private static final int QUALITY = 80;

    public Compressor() {
    }

    /**
     * 压缩图片，返回压缩后的文件（与原文件同名，位于缓存目录 compressor 下）
     */
    public File compressToFile(File imageFile) throws IOException {
        // A directory that cannot be created is reported as an IOException instead of failing
        // later on write.
        File dir = new File(BaseApplication.instance.getCacheDir(), "compressor");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("无法创建目录 " + dir);
        }
        // The output keeps the input's name, so two inputs with the same name overwrite one output
        // file.
        File out = new File(dir, imageFile.getName());

        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass fills only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        // A file that is not a decodable image leaves the size non-positive and is rejected here.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("无法读取图片 " + imageFile);
        }
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("无法解码图片 " + imageFile);
        }

        // 按最大宽高等比缩放，并按拍摄方向旋转
        float scale = Math.min(1f, Math.min((float) MAX_WIDTH / bitmap.getWidth(), (float) MAX_HEIGHT / bitmap.getHeight()));
        // Sampling only reaches a power of two, so this exact scale finishes the fit. A 3000×4000
        // image sampled at 4 decodes to 750×1000, and min(1, 612/750, 816/1000) = 0.816 gives
        // 612×816. Images already within bounds keep scale 1.
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // Rotation is applied after scaling. createBitmap sizes the result to the rotated bounds,
        // so a 90° turn swaps width and height.
        int degree = readDegree(imageFile);
        if (degree != 0) {
            matrix.postRotate(degree);
        }
        // With an identity matrix this can return the same bitmap object, which is why the finally
        // block compares result with bitmap before recycling.
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        // try-with-resources closes the stream, and the finally block frees both bitmaps even if
        // compress or flush throws.
        try (OutputStream stream = new FileOutputStream(out)) {
            result.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
            stream.flush();
        } finally {
            if (result != bitmap) {
                result.recycle();
            }
            bitmap.recycle();
        }
        return out;
    }

    /**
     * Doubles the sample size only while both halved dimensions stay at or above the limits, so
     * sampling never goes below 612×816 and loses no detail the scale step would keep. For
     * 3000×4000 the loop reaches 4 (1000×750) and stops before 8 (500×375).
     */
    private static int calculateInSampleSize(int width, int height) {
        int inSampleSize = 1;
        while ((height / (inSampleSize * 2)) >= MAX_HEIGHT && (width / (inSampleSize * 2)) >= MAX_WIDTH) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * Maps EXIF orientation to clockwise degrees. Mirrored or transposed orientations and
     * unreadable files give 0, so those images are not rotated.
     */
    private static int readDegree(File file) {
        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
