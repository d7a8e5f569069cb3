package com.ralnora.android.widget.x5bridge;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 *    desc   : 接收 JS 桥消息的 WebChromeClient
 */
public class X5BridgeChromeClient extends WebChromeClient {

    private final X5BridgeWebView mWebView;

    public X5BridgeChromeClient(X5BridgeWebView webView) {
        mWebView = webView;
    }

    /**
     * The bridge script sends its messages as prompt("x5bridge:" + json). Those prompts are
     * answered at once, so the page does not wait, and the message is handled on the next main
     * loop turn. Any other prompt goes to the default handling.
     */
    @Override
    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue,
                              JsPromptResult result) {
        if (message != null && message.startsWith(X5BridgeWebView.PROMPT_PREFIX)) {
            String messageJson = message.substring(X5BridgeWebView.PROMPT_PREFIX.length());
            result.confirm("");
            mWebView.post(() -> mWebView.handleMessageFromJs(messageJson));
            return true;
        }
        return super.onJsPrompt(webView, url, message, defaultValue, result);
    }
}
