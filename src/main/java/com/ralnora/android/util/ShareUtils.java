/*
 * Shares content through an IShare. The result listener is registered before send so that success
 * or failure callbacks reach it; success shows a toast and closes the share screen, and failure
 * only shows a toast.
 */
package com.ralnora.android.util;

import android.os.Bundle;

import com.hjq.toast.ToastUtils;
import com.ralnora.android.share.IShare;

/**
 * 分享：为分享平台设置结果回调后发送分享内容
 */
public final class ShareUtils {

    private ShareUtils() {
    }

    /**
     * 分享到 share 对应的平台。成功时提示并关闭分享面板，失败时提示。
     *
     * @param data 分享内容（title、content、content_url、pic_url 等）
     */
    public static void startShare(IShare share, Bundle data) {
        if (share == null) {
            return;
        }
        share.setShareListener(new IShare.ShareListener() {
            @Override
            public void startShare() {
            }

            @Override
            public void shareSuccess() {
                ToastUtils.show("分享成功");
                share.finishActivity();
            }

            @Override
            public void shareFail() {
                ToastUtils.show("分享失败");
            }
        });
        // A null data argument becomes an empty Bundle, so send never receives null from here.
        share.send(data != null ? data : new Bundle());
    }
}
