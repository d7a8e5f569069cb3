/*
 * Hosts a web page in an X5 bridge web view. It loads the "url" extra and builds a JS bridge that
 * carries the "payInfo" extra and reports payment results. Page callbacks drive the progress bar
 * and the hint layout's loading, error and complete states, and chrome callbacks handle fullscreen
 * video and image picking for file inputs. An optional "AdInfo" parcel logs an ad visit and may
 * show an ad logo that opens a message dialog. start, reload and onClick pass through advice
 * methods that check connectivity or drop quick repeat clicks before the matching body method
 * runs, and EventBus delivers payment and map events between initView and onDestroy.
 */
package com.ralnora.android.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.android.library.EventUtil;
import com.android.library.bean.EventBean;
import com.android.library.util.ConvertUtils;
import com.android.library.util.LogUtil;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.ralnora.android.action.StatusAction;
import com.ralnora.android.aop.CheckNet;
import com.ralnora.android.aop.CheckNetAspect;
import com.ralnora.android.aop.SingleClick;
import com.ralnora.android.aop.SingleClickAspect;
import com.ralnora.android.bean.AnnounceBean;
import com.ralnora.android.constant.Constants;
import com.ralnora.android.dialog.AdDialog;
import com.ralnora.android.helper.ActivityStackManager;
import com.ralnora.android.http.model.HttpData;
import com.ralnora.android.utils.RequestUtil;
import com.ralnora.android.utils.ScanUtil;
import com.ralnora.android.utils.Utils;
import com.ralnora.android.variable.Variable;
import com.ralnora.android.widget.HintLayout;
import com.ralnora.android.widget.x5bridge.X5BridgeChromeClient;
import com.ralnora.android.widget.x5bridge.X5BridgeHandlerUtil;
import com.ralnora.android.widget.x5bridge.X5BridgeWebView;
import com.ralnora.android.widget.x5bridge.X5BridgeWebViewClient;
import com.ralnora.compbase.R;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.lang.annotation.Annotation;
import java.util.Calendar;
import java.util.HashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebViewActivity extends BaseSimpleActivity implements StatusAction {
    private static final String TAG = "WebViewActivity";

    /**
     * mFlVideo holds the fullscreen video view, while mFlContainer holds mLLWebView, which is
     * detached from it while a video is shown.
     */
    private FrameLayout mFlContainer, mFlVideo;
    private LinearLayout mLLWebView;
    private AppCompatImageView mAdLogoView;
    private ProgressBar mProgressBar;
    /**
     * Read through the instance by the static onClickBody and reloadBody methods.
     */
    public X5BridgeWebView mBrowserView;
    private HintLayout mHintLayout;
    /**
     * Stays null unless the bundle carries an "AdInfo" parcel; commitUserAd and userAdClick return
     * early while it is null.
     */
    private AnnounceBean announceBean;

    /**
     * Created in initBrowserView, so it is null until initData runs; onEventMainThread and
     * onActivityResult check for that.
     */
    private X5BridgeHandlerUtil x5BridgeHandlerUtil;

    /**
     * Pending file chooser callback stored by openFile and answered in onActivityResult; it is raw
     * so it can hold either the Uri or the Uri[] form.
     */
    private ValueCallback valueCallback;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initView() {
        mFlContainer = findViewById(R.id.fl_container);
        mLLWebView = findViewById(R.id.ll_webview);
        mProgressBar = findViewById(R.id.pb_browser_progress);
        mBrowserView = findViewById(R.id.wv_browser_view);
        mHintLayout = findViewById(R.id.hl_browser_hint);
        mAdLogoView = findViewById(R.id.iv_ad_logo);
        mFlVideo = findViewById(R.id.fl_video_view);

        // Both clients receive the same bridge web view they are attached to.
        mBrowserView.setBrowserViewClient(new MyBrowserViewClient(mBrowserView));
        mBrowserView.setBrowserChromeClient(new MyBrowserChromeClient(mBrowserView));

        // 注册EventBus
        EventUtil.getInstance().register(this);

        // Clicks on these two views go to onClick and from there through the single-click advice.
        setOnClickListener(R.id.iv_close, R.id.iv_ad_logo);
    }

    @Override
    protected void initData() {
        // The hint layout stays in its loading state until onPageFinished calls showComplete or
        // onReceivedError shows the error view.
        showLoading();
        // Reads the extra that startBody puts under "url".
        String loadUrl = getString("url");
        Log.d(TAG, "initData loadUrl=" + loadUrl);
        // Loading starts before the bridge is created; its handlers are registered a few lines
        // later in the same call.
        mBrowserView.loadUrl(loadUrl);

        //初始化浏览器
        initBrowserView();

        //初始化广告中心
        initAd();
    }

    /**
     * Creates the JS bridge, hands it the payment info extra, registers its handlers and installs
     * back-key handling for the web view itself.
     */
    public void initBrowserView() {
        //与js交互
        x5BridgeHandlerUtil = new X5BridgeHandlerUtil(this, mBrowserView);
        x5BridgeHandlerUtil.setPayInfo(getString("payInfo"));
        x5BridgeHandlerUtil.registerHandler();

        //返回
        mBrowserView.setOnKeyListener((v, keyCode, event) -> {
            // Only the down event of a back press is consumed, and only when the page has history;
            // otherwise false lets the key reach the activity's onKeyDown.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // 点击返回按钮时，网页能后退则后退
                    if (mBrowserView.canGoBack()) {
                        mBrowserView.goBack();
                        return true;
                    }
                }
            }

            return false;
        });
    }

    /**
     * The logo becomes visible only when the switch converts to true, the status is "2" and now
     * lies strictly between begin and end time, e.g. begin 1000, end 2000, now 1500 shows it,
     * while now 2000 leaves visibility unchanged. Any exception from the bundle or parcel is
     * printed and ignored.
     */
    private void initAd() {
        // 获取广告信息
        try {
            announceBean = getBundle().getParcelable("AdInfo");
            if (announceBean != null) {
                //记录点击到广告详情页面
                userAdClick();

                long timeMillis = System.currentTimeMillis();
                if (ConvertUtils.toBoolean(announceBean.getAdvertisementSwitch()) && TextUtils.equals("2", announceBean.getAdvertisementStatus())
                        && timeMillis > announceBean.getAdvertisementBeginTime() && timeMillis < announceBean.getAdvertisementEndTime()) {
                    mAdLogoView.setVisibility(View.VISIBLE);
                }
            } else {
                mAdLogoView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the three dialog fields plus the ad id as JSON; the dialog is dismissed and a success
     * toast shown only in onSucceed.
     */
    private void commitUserAd(String userName, String userPhone, String userIntent, AdDialog.Builder builder) {
        //提交管家留言
        if (announceBean == null) {
            return;
        }

        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("userName", userName);
        paramsMap.put("userPhone", userPhone);
        paramsMap.put("userContent", userIntent);
        paramsMap.put("advertisementId", announceBean.getAdvertisementId());

        EasyHttp.post(this)
                .api("ylkj-portal/api/v1/useradvertis")
                .json(paramsMap)
                .request(new HttpCallback<HttpData<String>>(this) {
                    @Override
                    public void onSucceed(HttpData<String> data) {
                        builder.dismiss();
                        toast(R.string.common_success);
                    }
                });
    }

    /**
     * Logs the visit to the ad detail page as a request whose callback has no UI owner and only
     * writes a log line on success.
     */
    private void userAdClick() {
        //记录用户访问广告详情页
        if (announceBean == null) {
            return;
        }

        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("advertisementId", announceBean.getAdvertisementId());
        paramsMap.put("userId", Variable.USER_ID);

        EasyHttp.post(this)
                .api("ylkj-portal/api/v1/advertisement/advertisement-click")
                .json(paramsMap)
                .request(new HttpCallback<HttpData<String>>(null) {
                    @Override
                    public void onSucceed(HttpData<String> data) {
                        LogUtil.d("广告收集成功");
                    }
                });
    }

    @Override
    public HintLayout getHintLayout() {
        return mHintLayout;
    }

    /**
     * On pages whose URL ends with "common/pay-result" or "common/result" the bridge handles the
     * title-bar back; a URL with a query string appended to those paths does not match and goes to
     * onBackPressed.
     */
    @Override
    public void onLeftClick(View view) {
        String url = mBrowserView.getUrl();
        if (url.endsWith("common/pay-result") || url.endsWith("common/result")) {
            //H 支付结果页面左上角返回 S 关闭
            x5BridgeHandlerUtil.goBack();
        } else {
            onBackPressed();
        }
    }

    /**
     * Builds a join point from clickJoinPoint with this view, looks up the SingleClick annotation
     * by reflection once and caches it in clickAnnotation, then hands both to onClickAdvice. Any
     * throwable is rethrown unchecked.
     */
    @SingleClick
    @Override
    public void onClick(View view) {
        // 经由防快速点击切面执行
        try {
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
            SingleClickAspect singleClickAspect = SingleClickAspect.aspectOf();
            Annotation annotation = clickAnnotation;
            if (annotation == null) {
                annotation = WebViewActivity.class.getDeclaredMethod("onClick", View.class).getAnnotation(SingleClick.class);
                clickAnnotation = annotation;
            }
            onClickAdvice(this, view, joinPoint, singleClickAspect, (ProceedingJoinPoint) joinPoint, (SingleClick) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * With page history, Utils.isExitMain runs and the page goes back; without it the press falls
     * through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //监听返回按钮
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mBrowserView.canGoBack()) {
                //退出app
                Utils.isExitMain(this);
                mBrowserView.goBack();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    private class MyBrowserViewClient extends X5BridgeWebViewClient {

        public MyBrowserViewClient(X5BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            Log.e(TAG, "onReceivedError code=" + errorCode + ", description=" + description + ", failingUrl=" + failingUrl + ", currentUrl=" + webView.getUrl());
            // The error view is posted to the activity's view thread, and its retry action calls
            // reload, which passes the network check first.
            post(() -> showError(v -> reload()));
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
            Log.d(TAG, "onPageStarted url=" + url);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            Log.d(TAG, "onPageFinished url=" + url + ", title=" + webView.getTitle());
            mProgressBar.setVisibility(View.GONE);
            showComplete();
        }
    }

    /**
     * <p>支持VideoView全屏播放</p>
     */
    private class MyBrowserChromeClient extends X5BridgeChromeClient {
        /**
         * Non-null only while a fullscreen video is shown; onHideCustomView uses it to ignore hide
         * calls when no video was added.
         */
        private View mCustomView;

        private MyBrowserChromeClient(X5BridgeWebView webView) {
            super(webView);
        }


        @Override
        public void onReceivedTitle(WebView webView, String title) {
            Log.d(TAG, "onReceivedTitle title=" + title + ", url=" + webView.getUrl());
            // A null title is skipped, so the activity keeps its previous title.
            if (title != null) {
                setTitle(title);
            }
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            // Logging only at 0 and 100 keeps one line per load edge instead of one per progress
            // step.
            if (newProgress == 0 || newProgress == 100) {
                Log.d(TAG, "onProgressChanged progress=" + newProgress + ", url=" + webView.getUrl());
            }
            mProgressBar.setProgress(newProgress);
        }

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            /* 显示内嵌Video */
            mFlVideo.addView(view);
            mFlVideo.setVisibility(View.VISIBLE);
            // The web view layout is removed so the video fills the container; it must be re-added
            // only after removal, since adding a view that still has a parent throws, which the
            // mCustomView guard ensures.
            mFlContainer.removeView(mLLWebView);
            mCustomView = view;
            setFullScreen();
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            if (mCustomView != null) {
                /* 隐藏内嵌Video*/
                mFlVideo.removeAllViews();
                mFlVideo.setVisibility(View.GONE);
                mFlContainer.addView(mLLWebView);
                mCustomView = null;
                quitFullScreen();
            }
        }

        /**
         * Older file-chooser entry point, handing a single-Uri callback to openFile.
         */
        @Override
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType,
                                    String capture) {
            super.openFileChooser(uploadFile, acceptType, capture);
            openFile(uploadFile);
        }

        /**
         * Returning true tells the web view the callback will be answered, which onActivityResult
         * does.
         */
        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> uploadFile, WebChromeClient.FileChooserParams fileChooserParams) {
            openFile(uploadFile);
            return true;
        }
    }

    /**
     * Opens an image-only picker under REQ_OPEN_FILE_RESULT; a callback still pending from an
     * earlier call is replaced without being answered.
     */
    private void openFile(ValueCallback callback) {
        valueCallback = callback;
        Intent i = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(i, Constants.REQ_OPEN_FILE_RESULT);
    }

    /**
     * Does not call super, so the activity is never finished here. It goes back only if there is
     * history, the back-forward list is non-empty and the current URL differs from the first
     * entry's original URL; e.g. history [A, B] at B goes back, while sitting at A calls
     * payForResult(false).
     */
    public void onBackPressed() {
        //退出app
        Utils.isExitMain(WebViewActivity.this);
        //网页可以后退且当前不是最初打开的url时后退，否则返回支付结果
        if (mBrowserView.canGoBack()
                && mBrowserView.copyBackForwardList().getSize() > 0
                && !mBrowserView.getUrl().equals(mBrowserView.copyBackForwardList().getItemAtIndex(0).getOriginalUrl())) {
            mBrowserView.goBack();
        } else {
            x5BridgeHandlerUtil.payForResult(false);
        }
    }

    @Override
    protected void onResume() {
        // The web view is resumed before and paused before the activity's own callbacks run.
        mBrowserView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mBrowserView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed first, then EventBus unregistration balances the register call
        // in initView.
        mBrowserView.onDestroy();
        super.onDestroy();
        // 取消注册
        EventUtil.getInstance().unregister(this);
    }

    /**
     * Same pattern as onClick: builds the join point, caches the CheckNet annotation in
     * reloadAnnotation, and runs reloadAdvice.
     */
    @CheckNet
    private void reload() {
        // 经由网络检查切面执行
        try {
            JoinPoint joinPoint = Factory.makeJP(reloadJoinPoint, this, this);
            CheckNetAspect checkNetAspect = CheckNetAspect.aspectOf();
            Annotation annotation = reloadAnnotation;
            if (annotation == null) {
                annotation = WebViewActivity.class.getDeclaredMethod("reload").getAnnotation(CheckNet.class);
                reloadAnnotation = annotation;
            }
            reloadAdvice(this, joinPoint, checkNetAspect, (ProceedingJoinPoint) joinPoint, (CheckNet) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Hides the status bar while a fullscreen video is shown; quitFullScreen undoes it.
     */
    private void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void quitFullScreen() {
        final WindowManager.LayoutParams attr = getWindow().getAttributes();
        // Clears the fullscreen bit through the window attributes and also clears
        // FLAG_LAYOUT_NO_LIMITS, which setFullScreen itself never sets.
        attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attr);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * EventBus事件处理方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean event) {
        // The payment event carries a Boolean result, forwarded to the bridge only once it exists.
        if (EventUtil.isEvent(event, "WE_CHAT_PAY_SIGN", "WE_CHAT_PAY_ACTION")) {
            //支付结果回调
            if (x5BridgeHandlerUtil != null) {
                x5BridgeHandlerUtil.payCallback((Boolean) event.object);
            }
        } else if (EventUtil.isEvent(event, "GREEN_WAY_HIRE_MAP_SIGN", "GREEN_WAY_HIRE_MAP_ACTION")) {
            // The map event carries a String that is passed on together with this activity as both
            // context and owner.
            RequestUtil.greenWayHire((String) event.object, this, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to ScanUtil first, then the file-chooser branch, then the bridge, so
        // one request code can be seen by all three.
        ScanUtil.onActivityResult(WebViewActivity.this, requestCode, resultCode, data);
        //选择文件
        if (requestCode == Constants.REQ_OPEN_FILE_RESULT) {
            if (resultCode == RESULT_OK) {
                // On success the picked data and the pending callback go to Utils.selectH5File;
                // the field itself is left as is here.
                Utils.selectH5File(data, valueCallback);
            } else {
                //未选择文件时回调null
                if (valueCallback != null) {
                    // Answering null ends the pick on the web side, so later file inputs can open
                    // the chooser again.
                    valueCallback.onReceiveValue(null);
                    valueCallback = null;
                }
            }
        }
        if (x5BridgeHandlerUtil != null) {
            x5BridgeHandlerUtil.onActivityResult(this, requestCode, resultCode, data);
        }
    }


    /**
     * Static entry point: the join point has no this or target, only the context and URL as
     * arguments, and the CheckNet annotation is cached in startAnnotation.
     */
    @CheckNet
    public static void start(Context context, String url) {
        // 经由网络检查切面执行
        try {
            JoinPoint joinPoint = Factory.makeJP(startJoinPoint, null, null, context, url);
            CheckNetAspect checkNetAspect = CheckNetAspect.aspectOf();
            Annotation annotation = startAnnotation;
            if (annotation == null) {
                annotation = WebViewActivity.class.getDeclaredMethod("start", Context.class, String.class).getAnnotation(CheckNet.class);
                startAnnotation = annotation;
            }
            startAdvice(context, url, joinPoint, checkNetAspect, (ProceedingJoinPoint) joinPoint, (CheckNet) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // ---------- AOP-start ---------- //

    static {
        // Runs once at class load so the static join point parts exist before start, onClick or
        // reload is called.
        initJoinPoints();
    }

    /**
     * Filled lazily by reflection on the first call of the matching method and reused afterwards.
     */
    private static Annotation startAnnotation;
    private static Annotation clickAnnotation;
    private static Annotation reloadAnnotation;

    /**
     * Builds one static join point part per advised method, each with the method's signature
     * strings, for start, onClick and reload in that order.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("WebViewActivity.java", WebViewActivity.class);
        startJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "start", "com.ralnora.android.base.WebViewActivity", "android.content.Context:java.lang.String", "context:url", "", "void"), 82);

        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.ralnora.android.base.WebViewActivity", "android.view.View", "v", "", "void"), 259);

        reloadJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "reload", "com.ralnora.android.base.WebViewActivity", "", "", "", "void"), 313);

    }

    private static JoinPoint.StaticPart startJoinPoint;
    private static JoinPoint.StaticPart clickJoinPoint;
    private static JoinPoint.StaticPart reloadJoinPoint;

    /**
     * Blocks the launch only when a connectivity manager is available and there is no active
     * network or it is not connected, showing a toast instead; a null application or manager lets
     * it proceed unchecked.
     */
    private static final void startAdvice(Context context, String url, JoinPoint joinPoint, CheckNetAspect checkNetAspect, ProceedingJoinPoint proceedingJoinPoint, CheckNet checkNet) {
        Application application = ActivityStackManager.getInstance().getApplication();
        if (application != null) {
            ConnectivityManager connectivityManager = ContextCompat.getSystemService(application, ConnectivityManager.class);
            if (connectivityManager != null) {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                    ToastUtils.show(R.string.common_network);
                    return;
                }
            }
        }

        startBody(context, url, proceedingJoinPoint);
    }

    /**
     * Takes the last View among the join point arguments, and does nothing if there is none. A
     * click is dropped only when it has the same id as the last one and comes within
     * singleClick.value() ms. With a value of 500, a last click on view X at 1000 and a new one on
     * X at 1300, it is dropped without updating the last time, so a click at 1600 passes.
     */
    private static final void onClickAdvice(WebViewActivity webViewActivity, View v, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint, SingleClick singleClick) {
        View onClickArgs = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                onClickArgs = (View) arg;
            }
        }

        if (onClickArgs != null) {
            //两次点击按钮之间的点击间隔不能少于n毫秒
            long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
            if (currentTimeMillis - SingleClickAspect.getLastTime(singleClickAspect) < singleClick.value()
                    && onClickArgs.getId() == SingleClickAspect.getLastId(singleClickAspect)) {
                Log.i("SingleClick", "发生快速点击");
                return;
            }
            SingleClickAspect.setLastTime(singleClickAspect, currentTimeMillis);
            SingleClickAspect.setLastId(singleClickAspect, onClickArgs.getId());
            onClickBody(webViewActivity, v, proceedingJoinPoint);
        }
    }

    /**
     * Same connectivity gate as startAdvice, ending in reloadBody only when the check does not
     * block.
     */
    private static final void reloadAdvice(WebViewActivity webViewActivity, JoinPoint joinPoint, CheckNetAspect checkNetAspect, ProceedingJoinPoint proceedingJoinPoint, CheckNet checkNet) {
        Application application = ActivityStackManager.getInstance().getApplication();
        if (application != null) {
            ConnectivityManager connectivityManager = ContextCompat.getSystemService(application, ConnectivityManager.class);
            if (connectivityManager != null) {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                    ToastUtils.show(R.string.common_network);
                    return;
                }
            }
        }

        reloadBody(webViewActivity, proceedingJoinPoint);
    }

    // 不声明受检异常地原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // ---------- AOP-end ---------- //

    private static final void startBody(Context context, String url, JoinPoint joinPoint) {
        // A null or empty URL launches nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    private static final void onClickBody(WebViewActivity webViewActivity, View v, JoinPoint joinPoint) {
        // The close button checks only the pay-result suffix, so a "common/result" page here goes
        // to payForResult(false), unlike onLeftClick.
        int viewId = v.getId();
        if (viewId == R.id.iv_close) {
            //退出app
            Utils.isExitMain(webViewActivity);
            //关闭网页
            if (webViewActivity.mBrowserView.getUrl().endsWith("common/pay-result")) {
                //H 支付结果页面左上角返回 S 关闭
                webViewActivity.x5BridgeHandlerUtil.goBack();
            } else {
                webViewActivity.x5BridgeHandlerUtil.payForResult(false);
            }
        } else if (viewId == R.id.iv_ad_logo) {
            //显示管家留言
            AdDialog.Builder builder = new AdDialog.Builder(webViewActivity);
            // The dialog's confirm sends its three fields through commitUserAd, which dismisses
            // this builder only on success.
            builder.setOnConfirmListener((userName, userPhone, userIntent) -> {
                webViewActivity.commitUserAd(userName, userPhone, userIntent, builder);
            });
            // The dialog is filled from announceBean, which is null when no ad parcel was passed.
            builder.setDataToView(webViewActivity.announceBean);
            builder.create().show();
        }
    }

    private static final void reloadBody(WebViewActivity webViewActivity, JoinPoint joinPoint) {
        // Reached only after reloadAdvice finds a connected network or cannot check it.
        webViewActivity.mBrowserView.reload();
    }

}
