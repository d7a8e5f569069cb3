/*
 * Routes a navigation target to the right screen. A link string is sorted as a web address, which
 * opens the WebView page, a tab sign, which switches the main screen's tab, or another URL with a
 * scheme, which goes to Utils.startThirdApp. Any other string is treated as a page name. Page
 * names resolve through findActivity, and createIntent always attaches a non-null Bundle under
 * "extra". A name that cannot be resolved shows a toast and starts nothing. Separate entry points
 * open WeChat mini programs, scanning, sharing and result-returning pages.
 */
package com.ralnora.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.android.library.EventUtil;
import com.android.library.bean.PageBean;
import com.hjq.toast.ToastUtils;
import com.ralnora.android.base.BaseActivity;
import com.ralnora.android.base.BaseMainActivity;
import com.ralnora.android.constant.ReflectConstants;
import com.ralnora.android.variable.Variable;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 页面跳转。
 * <p>
 * 页面按名称寻址：短名称 "Login" 对应 com.ralnora.android.activity.LoginActivity（见 ReflectConstants），
 * 含 "." 的名称按完整类名查找。传给页面的参数统一放在 Intent 的 "extra" 中（BaseActivity.getBundle 读取）。
 * 找不到页面类时只提示，不崩溃。
 */
public final class Go2Util {

    private static final String TAG = "Go2Util";

    /**
     * Bundle 在 Intent 中的键
     */
    private static final String EXTRA = "extra";

    /**
     * 页面类的所在包，短名称依次加上这些前缀与 "Activity" 后缀查找
     */
    private static final String[] ACTIVITY_PACKAGES = {
            "com.ralnora.android.activity.",
            "com.ralnora.android.activity.preview.",
            "com.ralnora.android.base.",
            "io.dcloud.H581D6468.",
            // 扫一扫（Capture）是二维码库的页面
            "com.yzq.zxinglibrary.android.",
    };

    /**
     * 首页四个 Tab 的标记，下标即 Tab 位置
     */
    private static final String[] TABS = {"home", "info", "green", "mine"};

    /**
     * 网页、扫一扫、分享页面的短名称
     */
    private static final String WEB = "WebView";
    private static final String SHARE = "CompShare";

    /**
     * 扫一扫的请求码（结果由 ScanUtil.onActivityResult 处理）
     */
    private static final int REQ_SCAN_RESULT = 1003;

    private Go2Util() {
    }

    /**
     * 外链跳转：http(s)/file 地址打开网页，Tab 标记（home/info/green/mine）切换首页 Tab，
     * 其他 scheme（如 weixin://）交给系统打开，其余按页面名称打开
     */
    public static void goTo(Context context, String url) {
        // The Bundle cast selects the Bundle overload, because a bare null would be ambiguous
        // among the String, Bundle and PageBean overloads.
        goTo(context, url, (Bundle) null);
    }

    /**
     * 同 goTo(context, url)，并携带参数
     */
    public static void goTo(Context context, String link, Bundle extras) {
        if (TextUtils.isEmpty(link)) {
            Log.w(TAG, "goTo: 地址为空");
            return;
        }
        if (isWebLink(link)) {
            goToWeb(context, link, extras);
        } else if (getTabIndex(link) >= 0) {
            goToTab(context, link);
        } else if (link.contains("://")) {
            Utils.startThirdApp(context, link);
        } else {
            startDetailActivity(context, link, extras);
        }
    }

    /**
     * 从某个模块（sign）打开一个地址
     */
    public static void goTo(Context context, String sign, String url) {
        // The argument order is the module sign first, then the URL. This builds a fresh Bundle
        // carrying the sign.
        Bundle bundle = new Bundle();
        bundle.putString("sign", sign);
        goTo(context, url, bundle);
    }

    /**
     * 从某个模块（sign）打开后台配置的页面
     */
    public static void goTo(Context context, String sign, PageBean page) {
        goTo(context, sign, page, null);
    }

    /**
     * 从某个模块（sign）打开后台配置的页面，并携带参数。
     * 页面地址是微信小程序原始 ID（gh_ 开头）时打开该小程序，路径取参数 "path"；其余按 goTo(context, url) 处理。
     */
    public static void goTo(Context context, String sign, PageBean page, Bundle extras) {
        if (page == null || TextUtils.isEmpty(page.getPageAddress())) {
            Log.w(TAG, "goTo: 页面未配置 sign=" + sign);
            ToastUtils.show("该功能暂未开放");
            return;
        }
        Bundle bundle = extras != null ? extras : new Bundle();
        // When extras is given, the sign is written into the caller's own Bundle.
        bundle.putString("sign", sign);
        String address = page.getPageAddress();
        // Mini-program addresses start with "gh_". The path comes from the "path" key of the
        // Bundle and may be null.
        if (address.startsWith("gh_")) {
            goToMiniProgram(context, address, bundle.getString("path"));
        } else {
            goTo(context, address, bundle);
        }
    }

    /**
     * 打开网页
     */
    public static void goToWeb(Context context, String url, Bundle extras) {
        if (TextUtils.isEmpty(url)) {
            Log.w(TAG, "goToWeb: 地址为空");
            return;
        }
        Bundle bundle = extras != null ? extras : new Bundle();
        // Any "url" value already in extras is overwritten.
        bundle.putString("url", url);
        startDetailActivity(context, WEB, bundle);
    }

    /**
     * 打开后台配置的网页，结果以 requestCode 返回给 activity（如钱包支付页的支付结果）；地址未配置时提示
     */
    public static void goToWeb(Activity activity, String url, Bundle extras, int requestCode) {
        if (TextUtils.isEmpty(url)) {
            Log.w(TAG, "goToWeb: 页面未配置");
            ToastUtils.show("该功能暂未开放");
            return;
        }
        Bundle bundle = extras != null ? extras : new Bundle();
        bundle.putString("url", url);
        // The caller is an Activity, so no new-task flag is added. A null intent means a toast has
        // already been shown.
        Intent intent = createIntent(activity, WEB, bundle);
        if (intent != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 按名称打开页面
     */
    public static void startDetailActivity(Context context, String name) {
        startDetailActivity(context, name, null);
    }

    /**
     * 按名称打开页面并携带参数（放在 Intent 的 "extra" 中，始终不为 null）
     */
    public static void startDetailActivity(Context context, String name, Bundle extras) {
        Intent intent = createIntent(context, name, extras);
        if (intent == null) {
            return;
        }
        // Starting an activity from a non-Activity context requires a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 为某个业务打开页面（如登录），业务类名放在参数 "businessClassName" 中
     */
    public static void startDetailActivity(Context context, String businessClassName, String name, Bundle extras) {
        // The business class name is added only when it is non-empty, and it goes into the
        // caller's Bundle when one is given.
        Bundle bundle = extras != null ? extras : new Bundle();
        if (!TextUtils.isEmpty(businessClassName)) {
            bundle.putString("businessClassName", businessClassName);
        }
        startDetailActivity(context, name, bundle);
    }

    /**
     * 按名称打开页面，并在 callback 中接收返回结果
     */
    public static void startDetailActivityForResult(BaseActivity activity, String name,
                                                    BaseActivity.OnActivityCallback callback) {
        Intent intent = createIntent(activity, name, null);
        if (intent == null) {
            return;
        }
        // Uses BaseActivity's callback-based overload, so the result goes to callback instead of
        // to onActivityResult.
        activity.startActivityForResult(intent, callback);
    }

    /**
     * 打开分享面板
     *
     * @param type   分享来源，如 "web"
     * @param extras 分享内容（title、content、content_url、pic_url 等）
     */
    public static void goShareActivity(Activity activity, String type, Bundle extras) {
        Bundle bundle = extras != null ? extras : new Bundle();
        // The share source is stored under "sign", the same key that the goTo overloads use for
        // the module.
        bundle.putString("sign", type);
        startDetailActivity(activity, SHARE, bundle);
    }

    /**
     * 打开扫一扫，结果以请求码 1003 返回给 context 所在的 Activity
     */
    public static void goToScan(Context context) {
        if (context instanceof Activity) {
            // Only an Activity can receive a result, so other contexts open the scanner without a
            // request code.
            goToScan((Activity) context, REQ_SCAN_RESULT);
        } else {
            startDetailActivity(context, ReflectConstants.CAPTURE);
        }
    }

    /**
     * 打开扫一扫，结果以 requestCode 返回
     */
    public static void goToScan(Activity activity, int requestCode) {
        Intent intent = createIntent(activity, ReflectConstants.CAPTURE, null);
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 切换到首页的某个 Tab：在首页内切换（放到下一轮主线程消息中，因为调用方可能是正在 resume 的 Tab 页，
     * 此时 ViewPager 不能同步提交 Fragment 事务）；否则回到首页并通知其切换
     */
    private static void goToTab(Context context, String tab) {
        if (context instanceof BaseMainActivity) {
            new Handler(Looper.getMainLooper()).post(() -> ((BaseMainActivity) context).changeTab(tab));
            return;
        }
        // The main screen is found by name like any other page. If it cannot be found, nothing
        // happens.
        Class<?> main = findActivity(ReflectConstants.MAIN);
        if (main == null) {
            return;
        }
        Intent intent = new Intent(context, main);
        // CLEAR_TOP with SINGLE_TOP brings an existing main screen to the front and closes the
        // screens above it, instead of creating another instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // The tab is passed as its index, so "green" sends 2. The event is posted right after
        // startActivity.
        EventUtil.getInstance().post("CHANGE_TAB_SIGN", "CHANGE_TAB_ACTION", getTabIndex(tab));
    }

    /**
     * 打开微信小程序
     */
    private static void goToMiniProgram(Context context, String userName, String path) {
        // Without the WeChat app installed, no request is sent and only a toast is shown.
        IWXAPI api = WXAPIFactory.createWXAPI(context, Variable.WEIXIN_APP_ID);
        if (!api.isWXAppInstalled()) {
            ToastUtils.show("请先安装微信客户端");
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        // Always opens the release build of the mini program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    private static Intent createIntent(Context context, String name, Bundle extras) {
        Class<?> clazz = findActivity(name);
        if (clazz == null) {
            ToastUtils.show("该功能暂未开放");
            return null;
        }
        Intent intent = new Intent(context, clazz);
        // Pages always receive a Bundle under "extra", even when the caller passed none.
        intent.putExtra(EXTRA, extras != null ? extras : new Bundle());
        return intent;
    }

    /**
     * 按名称查找页面类，找不到返回 null
     */
    private static Class<?> findActivity(String name) {
        if (TextUtils.isEmpty(name)) {
            Log.w(TAG, "页面名称为空");
            return null;
        }
        String[] candidates;
        // A name containing a dot is used as a full class name. Otherwise, each package prefix is
        // tried with "Activity" appended; for example, "Login" first tries
        // com.ralnora.android.activity.LoginActivity.
        if (name.contains(".")) {
            candidates = new String[]{name};
        } else {
            candidates = new String[ACTIVITY_PACKAGES.length];
            for (int i = 0; i < ACTIVITY_PACKAGES.length; i++) {
                candidates[i] = ACTIVITY_PACKAGES[i] + name + "Activity";
            }
        }
        for (String className : candidates) {
            try {
                Class<?> clazz = Class.forName(className);
                // A class that loads but is not an Activity is skipped, and the search continues
                // with the next candidate.
                if (Activity.class.isAssignableFrom(clazz)) {
                    return clazz;
                }
            } catch (ClassNotFoundException | LinkageError ignored) {
                // 不在本包或无法加载，继续查找下一个包
            }
        }
        Log.w(TAG, "找不到页面: " + name);
        return null;
    }

    private static boolean isWebLink(String link) {
        String lower = link.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("file://");
    }

    /**
     * The match is exact and case-sensitive, giving indexes 0 to 3 in TABS order, or -1 for any
     * other string, including null.
     */
    private static int getTabIndex(String tab) {
        for (int i = 0; i < TABS.length; i++) {
            if (TABS[i].equals(tab)) {
                return i;
            }
        }
        return -1;
    }
}
