/*
 * An image view that loads a URL through Glide, bound to the view's lifecycle. The image is shown
 * either as loaded or centre-cropped with rounded corners, and the corner radius comes from a
 * dimen resource.
 */
package com.ralnora.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 *    desc   : 异步加载网络图片的 ImageView
 */
public class HiImageView extends AppCompatImageView {

    public HiImageView(@NonNull Context context) {
        super(context);
    }

    public HiImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HiImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 加载图片
     */
    public void asyncLoadImage(String url) {
        Glide.with(this)
                .load(url)
                .into(this);
    }

    /**
     * 加载圆角图片，radiusRes 是圆角大小的 dimen 资源
     */
    public void asyncLoadRoundImage(String url, @DimenRes int radiusRes) {
        // Converted to whole pixels for the current screen density before it is handed to Glide.
        int radius = getResources().getDimensionPixelSize(radiusRes);
        Glide.with(this)
                .load(url)
                .transform(new CenterCrop(), new RoundedCorners(radius))
                .into(this);
    }
}
