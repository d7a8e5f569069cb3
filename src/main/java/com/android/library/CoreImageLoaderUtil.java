/*
 * Wraps Glide for loading images. Each static method builds one request from Glide.with(context)
 * and hands it to a target, which is either an ImageView or a callback. Display loads go straight
 * into the view, either with one drawable shared by the loading and error states or with a
 * RoundedCorners transform. The Bitmap variant calls asBitmap and maps Glide's CustomTarget
 * callbacks onto LoadingImageListener, so callers never handle Glide types. The class keeps no
 * state and cannot be instantiated.
 */
package com.android.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 图片加载工具（Glide）
 */
public final class CoreImageLoaderUtil {

    private CoreImageLoaderUtil() {
    }

    /** 图片下载结果回调 */
    public interface LoadingImageListener {

        /**
         * Called from the CustomTarget in the Bitmap loader with no detail, because the error
         * drawable Glide passes in is dropped.
         */
        void onLoadFailed();

        /** resource 为下载得到的 Bitmap */
        <T> void onResourceReady(T resource);
    }

    /**
     * 加载图片到 ImageView
     *
     * @param model       图片地址（String）或 Uri
     * @param placeholder 加载中和加载失败时显示的图片，0 表示不设置
     */
    public static void loadingImg(Context context, Object model, ImageView view, @DrawableRes int placeholder) {
        RequestBuilder<Drawable> builder = Glide.with(context).load(model);
        // Zero means no placeholder. When it is non-zero, the same id is also used for error, so a
        // failed load keeps showing the loading drawable.
        if (placeholder != 0) {
            builder = builder.placeholder(placeholder).error(placeholder);
        }
        builder.into(view);
    }

    /** 加载图片到 ImageView，不设置占位图 */
    public static void loadingImg(Context context, String url, ImageView view) {
        loadingImg(context, url, view, 0);
    }

    /** 下载图片为 Bitmap，结果交给 listener */
    public static void loadingImg(Context context, String url, final LoadingImageListener listener) {
        // asBitmap comes before load so the decoded result type is Bitmap, which matches
        // CustomTarget<Bitmap>. A new target is created for each call.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        listener.onResourceReady(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        listener.onLoadFailed();
                    }

                    // Nothing is released here, because no view holds the Bitmap. The listener is
                    // not told when Glide clears the load.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    /**
     * 加载圆角图片
     *
     * @param radiusPx 圆角半径（px，须大于 0）
     */
    public static void loadingCircleImage(Context context, String url, ImageView view, int radiusPx) {
        // Glide's RoundedCorners requires a radius greater than 0, so a radiusPx of 0 or less
        // fails when the transform is built.
        Glide.with(context)
                .load(url)
                .transform(new RoundedCorners(radiusPx))
                .into(view);
    }
}
