/*
 * Stand-in for the ToastUtils library (com.hjq.toast), which no registry serves: only the members
 * this app calls.
 */
package com.hjq.toast;

import android.text.TextUtils;
import android.widget.Toast;

/**
 * 吐司拦截器：返回 true 时这条吐司不显示
 */
public class ToastInterceptor {

    /**
     * 默认拦截空文字
     */
    public boolean intercept(Toast toast, CharSequence text) {
        return TextUtils.isEmpty(text);
    }
}
