/*
 * Shows tappable coloured circles ("drops"), one per bean, each labelled with the bean's number
 * and name. setWaters rebuilds the children, and onLayout puts each one at a fixed proportional
 * slot. Each drop bobs with an endless animator kept in its view tag. A tap removes the drop's
 * listener, reports its bean once, and animates the drop up and away, after which it stays
 * invisible. Attaching and detaching stop and restart the bobbing, using the tag and clickability
 * to tell live drops from collected ones.
 */
package com.ralnora.android.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ralnora.android.bean.WaterBean;
import com.ralnora.compbase.R;

import java.util.List;

/**
 *    desc   : 可领取碳积分的漂浮水滴
 */
public class WaterView extends FrameLayout {

    /** 水滴位置：按可用宽高的比例（x, y），超过个数后循环使用 */
    private static final float[][] SLOTS = {
            {0.08f, 0.55f}, {0.26f, 0.20f}, {0.50f, 0.05f}, {0.74f, 0.20f}, {0.92f, 0.55f},
            {0.38f, 0.60f}, {0.62f, 0.60f}
    };

    /** 水滴直径 dp */
    private static final int WATER_SIZE = 56;

    private OnWaterClickListener mListener;

    public WaterView(@NonNull Context context) {
        super(context);
    }

    public WaterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnWaterClickListener(OnWaterClickListener listener) {
        mListener = listener;
    }

    /**
     * Replaces all drops with one per bean, each showing its number and name and bobbing up and
     * down. A tapped drop is reported to the listener and floats away.
     */
    public void setWaters(List<WaterBean> waters) {
        // Animators are cancelled before the views are removed; otherwise endless animators would
        // keep running on views no longer shown.
        for (int i = 0; i < getChildCount(); i++) {
            stopFloat(getChildAt(i));
        }
        removeAllViews();
        int size = dp(WATER_SIZE);
        // An empty list leaves the view with no drops after clearing.
        for (int i = 0; i < waters.size(); i++) {
            WaterBean water = waters.get(i);
            TextView waterView = createWaterView(water);
            addView(waterView, new LayoutParams(size, size));
            startFloat(waterView, i);
            waterView.setOnClickListener(v -> {
                // The listener is removed and clickability cleared first, so a double tap reports
                // the bean only once, and onAttachedToWindow later treats the drop as collected.
                v.setOnClickListener(null);
                v.setClickable(false);
                if (mListener != null) {
                    mListener.onWaterClick(water);
                }
                collect(v);
            });
        }
    }

    private TextView createWaterView(WaterBean water) {
        TextView textView = new TextView(getContext());
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        textView.setBackground(background);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        textView.setMaxLines(2);
        // The number goes on the first line and the name on the second; a null name leaves just
        // the number.
        textView.setText(water.getNumber() + "\n" + (water.getName() == null ? "" : water.getName()));
        return textView;
    }

    /**
     * Each drop is placed at its slot, scaled to the free width and height.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left - getPaddingLeft() - getPaddingRight();
        int height = bottom - top - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The eighth drop reuses the first slot, so with more than seven drops some overlap.
            float[] slot = SLOTS[i % SLOTS.length];
            // The fraction scales the space left after the child's size, which keeps the drop
            // inside. For example, width 1000, child 168 and x fraction 0.5 give a left of 416
            // plus padding. max(0, ...) pins a drop larger than the space at the padding edge.
            int childLeft = getPaddingLeft() + (int) (slot[0] * Math.max(0, width - child.getMeasuredWidth()));
            int childTop = getPaddingTop() + (int) (slot[1] * Math.max(0, height - child.getMeasuredHeight()));
            child.layout(childLeft, childTop,
                    childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
        }
    }

    /**
     * Moves 6 dp up and down; the period differs a little per drop so they do not move in step.
     */
    private void startFloat(View view, int index) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, -dp(6), dp(6));
        // Periods are 1500, 1650 … 2400 ms for slots 0 to 6, starting again at 1500 for the eighth
        // drop.
        animator.setDuration(1500 + index % SLOTS.length * 150L);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
        // The tag holds the animator so stopFloat can find and cancel it; a null tag means the
        // drop is not bobbing.
        view.setTag(animator);
    }

    private void stopFloat(View view) {
        Object tag = view.getTag();
        if (tag instanceof ObjectAnimator) {
            ((ObjectAnimator) tag).cancel();
        }
        view.setTag(null);
    }

    /**
     * 领取后水滴上浮并淡出。It stays as an invisible child, so the other drops keep their slots.
     */
    private void collect(View view) {
        stopFloat(view);
        // A child's bottom never goes past the container height, so rising by that height carries
        // the drop fully above the view while it fades over 600 ms.
        view.animate()
                .translationY(-getHeight())
                .alpha(0f)
                .setDuration(600)
                .withEndAction(() -> view.setVisibility(INVISIBLE))
                .start();
    }

    /**
     * Floating stops while the view is off screen and starts again when it comes back.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Restarts only drops that have no animator and are still clickable, so collected
            // drops are not brought back. Index i gives each drop the same period as before.
            if (child.getTag() == null && child.isClickable()) {
                startFloat(child, i);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        for (int i = 0; i < getChildCount(); i++) {
            stopFloat(getChildAt(i));
        }
        super.onDetachedFromWindow();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public interface OnWaterClickListener {

        /**
         * 点击水滴时回调
         */
        void onWaterClick(WaterBean water);
    }
}
