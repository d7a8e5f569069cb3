/*
 * Stand-in for the PhotoView library (com.github.chrisbanes.photoview), which no registry serves
 * in the 2.x API: only the members this app calls. It is a plain ImageView that fits the picture
 * inside the view; the pinch and double-tap zoom gestures are not rebuilt.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 图片预览视图：图片完整地居中显示
 */
public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
