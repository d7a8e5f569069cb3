package com.ralnora.android.action;

/**
 * 侧滑意图。MainApplication asks every activity through this whether swipe-back is on.
 */
public interface SwipeAction {

    /**
     * 是否使用侧滑
     */
    default boolean isSwipeEnable() {
        // 默认开启
        return true;
    }
}
