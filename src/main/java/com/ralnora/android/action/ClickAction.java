package com.ralnora.android.action;

import android.view.View;

import androidx.annotation.IdRes;

/**
 * 点击事件意图。Every registered view calls back into onClick(View) of the implementer.
 */
public interface ClickAction extends View.OnClickListener {

    <V extends View> V findViewById(@IdRes int id);

    /**
     * Ids that are not found in the current layout are skipped.
     */
    default void setOnClickListener(@IdRes int... ids) {
        for (int id : ids) {
            View view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    default void setOnClickListener(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    @Override
    default void onClick(View view) {
        // 默认不实现，让子类实现
    }
}
