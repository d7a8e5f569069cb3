package com.ralnora.android.action;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.ralnora.android.widget.HintLayout;
import com.ralnora.compbase.R;

/**
 * 状态布局意图。Each state shows the page's HintLayout with its own icon and text; showComplete hides
 * it again. Nothing happens while the page has no HintLayout (getHintLayout() returns null).
 */
public interface StatusAction {

    /**
     * 获取状态布局
     */
    HintLayout getHintLayout();

    /**
     * 显示加载中
     */
    default void showLoading() {
        HintLayout layout = getHintLayout();
        if (layout == null) {
            return;
        }
        layout.show();
        layout.setIcon(R.drawable.status_loading_ic);
        layout.setHint(R.string.status_layout_loading);
        layout.setOnClickListener(null);
    }

    /**
     * 显示加载完成
     */
    default void showComplete() {
        HintLayout layout = getHintLayout();
        if (layout == null) {
            return;
        }
        layout.hide();
    }

    /**
     * 显示空提示
     */
    default void showEmpty() {
        showEmpty(null);
    }

    /**
     * 显示空提示，点击时回调 listener（可为空）
     */
    default void showEmpty(View.OnClickListener listener) {
        HintLayout layout = getHintLayout();
        if (layout == null) {
            return;
        }
        layout.show();
        layout.setIcon(R.drawable.status_empty_ic);
        layout.setHint(R.string.status_layout_no_data);
        layout.setOnClickListener(listener);
    }

    /**
     * 显示错误提示。Without a connected network the network hint is shown, otherwise the request
     * error hint; a tap calls the listener, usually to retry.
     */
    default void showError(View.OnClickListener listener) {
        HintLayout layout = getHintLayout();
        if (layout == null) {
            return;
        }
        ConnectivityManager manager = ContextCompat.getSystemService(layout.getContext(), ConnectivityManager.class);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        layout.show();
        if (info == null || !info.isConnected()) {
            layout.setIcon(R.drawable.status_network_ic);
            layout.setHint(R.string.status_layout_error_network);
        } else {
            layout.setIcon(R.drawable.status_error_ic);
            layout.setHint(R.string.status_layout_error_request);
        }
        layout.setOnClickListener(listener);
    }
}
