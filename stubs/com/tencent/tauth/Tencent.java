// Stand-in for the QQ open SDK (com.tencent.tauth / com.tencent.connect), which no registry serves:
// only the members this app calls. QQ is treated as not installed: sign-in and share report an
// error through their listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.connect.auth.QQToken;

/**
 * QQ 登录和分享的入口。本替身视 QQ 为未安装：isQQInstalled 为 false，会话从不有效，
 * login、shareToQQ、shareToQzone 在主线程回调 onError。
 */
public class Tencent {

    private static final String TAG = "Tencent";

    /**
     * 不可用时回调的错误码
     */
    public static final int ERROR_NOT_AVAILABLE = -1;

    private static final String NOT_AVAILABLE = "QQ is not available";

    private final QQToken token;

    private Tencent() {
        this.token = new QQToken();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public QQToken getQQToken() {
        return token;
    }

    public boolean isQQInstalled(Context context) {
        return false;
    }

    public boolean isSessionValid() {
        return false;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        reportNotAvailable("login", listener);
    }

    public void logout(Context context) {
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        reportNotAvailable("shareToQQ", listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        reportNotAvailable("shareToQzone", listener);
    }

    /**
     * 把 QQ 页面返回的结果交给 listener。QQ 的页面从不打开，没有结果可交。
     *
     * @return 是否处理了结果
     */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    private static void reportNotAvailable(String action, IUiListener listener) {
        Log.w(TAG, action + ": " + NOT_AVAILABLE);
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() ->
                    listener.onError(new UiError(ERROR_NOT_AVAILABLE, NOT_AVAILABLE, action)));
        }
    }
}
