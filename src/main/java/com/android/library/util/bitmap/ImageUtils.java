/*
 * Turns a drawable resource into a Bitmap. A bitmap resource hands back its own bitmap. Any other
 * drawable is drawn once onto a new ARGB_8888 bitmap at its intrinsic size.
 */
package com.android.library.util.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

/**
 * Bitmap 工具
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /** drawable 资源转为 Bitmap（位图资源直接取出，矢量等其它资源按固有尺寸绘制） */
    public static Bitmap getBitMapFromResource(Context context, @DrawableRes int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables such as solid colors report an intrinsic size of -1. Clamping to 1 keeps
        // createBitmap from rejecting a non-positive size, which gives a 1×1 bitmap.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, or the drawable draws into an empty rectangle.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
