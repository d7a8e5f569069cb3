// Stand-in for the Weibo SDK (com.sina.weibo.sdk): the served 11.11.1 does not fit this code and loads
// native libraries. Only the members this app calls. Weibo is treated as not installed: sign-in and
// share report an error through their callback.
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

/**
 * 创建微博接口。本替身视微博为未安装：isWBAppInstalled 为 false，授权在主线程回调 onError，
 * 分享不会打开任何页面，所以也没有分享结果。
 */
public final class WBAPIFactory {

    private static final String TAG = "WBAPI";

    /**
     * 不可用时回调的错误码
     */
    public static final int ERROR_NOT_AVAILABLE = -1;

    private static final String NOT_AVAILABLE = "Weibo is not available";

    private WBAPIFactory() {
    }

    public static IWBAPI createWBAPI(Context context) {
        return new UnavailableWBAPI();
    }

    private static final class UnavailableWBAPI implements IWBAPI {

        @Override
        public void registerApp(Context context, AuthInfo authInfo) {
        }

        @Override
        public boolean isWBAppInstalled() {
            return false;
        }

        @Override
        public void authorize(WbAuthListener listener) {
            Log.w(TAG, "authorize: " + NOT_AVAILABLE);
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(() ->
                        listener.onError(new UiError(ERROR_NOT_AVAILABLE, NOT_AVAILABLE, "authorize")));
            }
        }

        /**
         * 授权页从不打开，没有结果可处理
         */
        @Override
        public void authorizeCallback(int requestCode, int resultCode, Intent data) {
        }

        @Override
        public void shareMessage(WeiboMultiMessage message, boolean onlyClient) {
            Log.w(TAG, "shareMessage: " + NOT_AVAILABLE);
        }

        /**
         * 分享页从不打开，页面收到的结果都不是微博的，不回调
         */
        @Override
        public void doResultIntent(Intent data, WbShareCallback callback) {
        }
    }
}
