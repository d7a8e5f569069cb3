/*
 * A ViewPager that ignores swipe gestures and leaves touches to the children of its pages. Pages
 * change only from code, and without animation.
 */
package com.ralnora.android.widget.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 *    desc   : 禁用手势滑动的 ViewPager（首页 Tab），只能通过 setCurrentItem 切换
 */
public class NoScrollViewPager extends ViewPager {

    public NoScrollViewPager(@NonNull Context context) {
        super(context);
    }

    public NoScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning false lets children get every touch, so taps and scrolls inside pages keep
     * working.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 不拦截，事件交给子控件
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 不响应滑动
        return false;
    }

    /**
     * Tabs switch at once, without the paging animation.
     */
    @Override
    public void setCurrentItem(int item) {
        // Sends the one-argument form to the no-animation form; callers of the two-argument form
        // can still animate.
        super.setCurrentItem(item, false);
    }
}
