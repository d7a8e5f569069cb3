/*
 * Ties page loading to the bridge: each page start makes outgoing bridge messages wait, and each
 * page finish injects the bridge script and sends them.
 */
package com.ralnora.android.widget.x5bridge;

import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 *    desc   : 注入 JS 桥的 WebViewClient；子类覆盖时须调用 super
 */
public class X5BridgeWebViewClient extends WebViewClient {

    private final X5BridgeWebView mWebView;

    public X5BridgeWebViewClient(X5BridgeWebView webView) {
        mWebView = webView;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        // This re-creates the queue, so messages sent before injection wait for the new page's
        // bridge.
        mWebView.onBridgePageStarted();
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        mWebView.injectBridge();
    }
}
