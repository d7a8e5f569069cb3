/*
 * Stand-in for the TitleBar library (com.hjq.bar), which no registry serves: only the members
 * this app calls.
 */
package com.hjq.bar;

import android.view.View;

/**
 * 标题栏点击监听
 */
public interface OnTitleBarListener {

    /**
     * 左边（返回）被点击
     */
    default void onLeftClick(View view) {}

    /**
     * 标题被点击
     */
    default void onTitleClick(View view) {}

    /**
     * 右边被点击
     */
    default void onRightClick(View view) {}
}
