package com.ralnora.android.listener;

import android.view.View;

/**
 * 防止快速重复点击的点击监听：a click less than 1 s after the last accepted click on the same
 * listener is ignored.
 */
public abstract class OnMultiClickListener implements View.OnClickListener {

    /** 两次点击的最小间隔（毫秒） */
    private static final long MIN_CLICK_DELAY_TIME = 1000;

    /** 上一次接受的点击时间 */
    private long mLastClickTime;

    /**
     * 有效的点击
     */
    public abstract void onMultiClick(View v);

    @Override
    public final void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (mLastClickTime == 0 || currentTime - mLastClickTime >= MIN_CLICK_DELAY_TIME) {
            mLastClickTime = currentTime;
            onMultiClick(v);
        }
    }
}
