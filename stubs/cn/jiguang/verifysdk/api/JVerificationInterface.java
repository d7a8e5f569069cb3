// Stand-in for the JVerification one-tap login SDK (cn.jiguang.verifysdk), which no registry serves:
// only the members this app calls. One-tap login is not available: checkVerifyEnable is false and
// loginAuth reports a failure code.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * 一键登录入口。本替身没有运营商取号能力：checkVerifyEnable 总为 false，
 * loginAuth 和 preLogin 在主线程回调失败码，授权页从不打开。
 */
public final class JVerificationInterface {

    private static final String TAG = "JVerification";

    /**
     * loginAuth 的失败码：取号失败（不是 6000 成功，也不是 6002 用户取消）
     */
    public static final int CODE_LOGIN_NOT_AVAILABLE = 6001;

    /**
     * preLogin 的失败码（不是 7000 成功）
     */
    public static final int CODE_PRE_LOGIN_NOT_AVAILABLE = 7001;

    private static final String NOT_AVAILABLE = "one-tap login is not available";

    private static volatile boolean initSuccess;

    private JVerificationInterface() {
    }

    public static void init(Context context) {
        initSuccess = true;
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    /**
     * @return 当前网络环境能否一键登录，本替身总为 false
     */
    public static boolean checkVerifyEnable(Context context) {
        return false;
    }

    /**
     * 预取号，结果在主线程回调失败码
     */
    public static void preLogin(Context context, int timeout, PreLoginListener listener) {
        Log.w(TAG, "preLogin: " + NOT_AVAILABLE);
        if (listener != null) {
            post(() -> listener.onResult(CODE_PRE_LOGIN_NOT_AVAILABLE, NOT_AVAILABLE));
        }
    }

    /**
     * 打开授权页登录。授权页不会打开，结果在主线程回调失败码，页面事件不会发生。
     */
    public static void loginAuth(Context context, boolean autoFinish, VerifyListener listener, AuthPageEventListener eventListener) {
        Log.w(TAG, "loginAuth: " + NOT_AVAILABLE);
        if (listener != null) {
            post(() -> listener.onResult(CODE_LOGIN_NOT_AVAILABLE, NOT_AVAILABLE, null));
        }
    }

    /**
     * 设置竖屏和横屏授权页的样式；授权页不会打开，样式不保存
     */
    public static void setCustomUIWithConfig(JVerifyUIConfig portraitConfig, JVerifyUIConfig landscapeConfig) {
    }

    /**
     * 关闭授权页；授权页从不打开，无事可做
     */
    public static void dismissLoginAuthActivity() {
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
