package com.ralnora.android.listener;

/**
 * 确认 / 取消回调
 */
public interface OnConfirmCancelListener {

    /**
     * 点击确认
     */
    void onConfirm();

    /**
     * 点击取消
     */
    void onCancelListener();
}
