/*
 * A drawn on/off switch: a pill-shaped track, in the accent colour when on and light grey when
 * off, with a white knob at the matching end. The state is one boolean. setChecked redraws and
 * notifies the listener only when the state really changes, and toggle and self-toggling clicks
 * both go through it. The knob jumps between ends without animation.
 */
package com.ralnora.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Checkable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ralnora.compbase.R;

/**
 *    desc   : 开关按钮
 */
public class SwitchButton extends View implements Checkable {

    /** 关闭时的底色 */
    private static final int UNCHECKED_COLOR = 0xFFE5E5E5;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final int mCheckedColor;

    private boolean mChecked;
    private OnCheckedChangeListener mListener;

    public SwitchButton(@NonNull Context context) {
        this(context, null);
    }

    public SwitchButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Read once at construction, so a later theme change does not retint it.
        mCheckedColor = ContextCompat.getColor(context, R.color.colorAccent);
        setClickable(true);
    }

    /**
     * 51 x 31 dp unless the layout gives a size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps 51 x 31 dp under wrap_content or a larger AT_MOST limit, shrinks to a
        // smaller limit, and takes an exact size as given.
        int width = resolveSize(dp(51), widthMeasureSpec);
        int height = resolveSize(dp(31), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * A rounded track in the accent colour when on (grey when off), with a white knob at the
     * right when on and at the left when off.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        // Half the height makes both ends of the track full semicircles.
        float radius = height / 2f;
        mRect.set(0, 0, getWidth(), height);
        mPaint.setColor(mChecked ? mCheckedColor : UNCHECKED_COLOR);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        float inset = dp(2);
        // The knob is 2 dp smaller than the track's half-height. For example, a 31 dp track has a
        // 15.5 dp radius and a 13.5 dp knob, leaving a 2 dp rim.
        float knobRadius = radius - inset;
        // Centred one track radius in from the chosen end, so the same 2 dp rim shows on that
        // side.
        float cx = mChecked ? getWidth() - radius : radius;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, radius, knobRadius, mPaint);
    }

    /**
     * Without a click listener the switch flips itself. With one (OthersBindActivity) it only
     * shows the state that the listener sets.
     */
    @Override
    public boolean performClick() {
        // Checked before super.performClick, which runs the click listener. With a listener
        // registered, the state changes only through setChecked.
        if (!hasOnClickListeners()) {
            toggle();
        }
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        // Skipping an unchanged state keeps the listener from firing on repeated sets.
        if (mChecked == checked) {
            return;
        }
        mChecked = checked;
        invalidate();
        if (mListener != null) {
            mListener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public interface OnCheckedChangeListener {

        /**
         * 选中状态改变时回调
         */
        void onCheckedChanged(SwitchButton button, boolean checked);
    }
}
