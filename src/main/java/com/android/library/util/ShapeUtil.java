/*
 * Builds rectangle GradientDrawables with rounded corners and a solid fill. The four-argument
 * version reuses the plain one and adds a border. Each call returns a new drawable.
 */
package com.android.library.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.ColorInt;

/**
 * 圆角背景
 */
public final class ShapeUtil {

    private ShapeUtil() {
    }

    /**
     * 纯色圆角矩形
     *
     * @param radiusPx  圆角半径（px）
     * @param fillColor 填充色
     */
    public static Drawable getDrawable(int radiusPx, @ColorInt int fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // One radius applies to all four corners, and 0 gives square corners.
        drawable.setCornerRadius(radiusPx);
        drawable.setColor(fillColor);
        return drawable;
    }

    /**
     * 带描边的圆角矩形
     *
     * @param strokeWidthPx 描边宽度（px）
     * @param strokeColor   描边颜色
     */
    public static Drawable getDrawable(int radiusPx, @ColorInt int fillColor, int strokeWidthPx, @ColorInt int strokeColor) {
        // The cast holds because the two-argument overload builds a GradientDrawable. The result
        // is a fresh object, so adding the stroke does not change drawables returned earlier.
        GradientDrawable drawable = (GradientDrawable) getDrawable(radiusPx, fillColor);
        drawable.setStroke(strokeWidthPx, strokeColor);
        return drawable;
    }
}
