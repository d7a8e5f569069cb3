/*
 * Clips an image view's drawing to a circle, as used for avatars. Each draw rebuilds a circular
 * path from the view's current size and draws the normal image inside it, reusing one path object
 * so nothing is allocated per frame.
 */
package com.ralnora.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 *    desc   : 圆形图片（头像）
 */
public class CircleImageView extends AppCompatImageView {

    /**
     * Reused on every draw and reset before each rebuild, so circles left from earlier sizes don't
     * pile up in the clip.
     */
    private final Path mClipPath = new Path();

    public CircleImageView(@NonNull Context context) {
        super(context);
    }

    public CircleImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The image is drawn inside the largest circle centred in the view.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        mClipPath.reset();
        mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        // The clip is undone with restoreToCount, so it does not carry over into drawing done
        // after this view.
        int saveCount = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
