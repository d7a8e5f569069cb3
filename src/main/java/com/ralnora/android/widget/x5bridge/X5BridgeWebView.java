package com.ralnora.android.widget.x5bridge;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *    desc   : 带 JS 桥的 X5 WebView
 *
 * Pages talk to the app through window.WebViewJavascriptBridge, which X5BridgeWebViewClient
 * injects when a page has loaded (BRIDGE_JS below): callHandler(name, data, callback),
 * registerHandler(name, handler), init(defaultHandler) and send(data, callback), announced by the
 * document event "WebViewJavascriptBridgeReady".
 *
 * Messages are JSON objects: a call carries handlerName (absent for the default handler), data and,
 * when an answer is wanted, callbackId; an answer carries responseId and responseData. Java sends
 * them with evaluateJavascript; JS sends them with prompt("x5bridge:" + json), which
 * X5BridgeChromeClient catches.
 */
public class X5BridgeWebView extends WebView {

    private static final String TAG = "X5BridgeWebView";

    /** prompt 文本前缀，标记发给 Java 的桥消息 */
    static final String PROMPT_PREFIX = "x5bridge:";

    /** 注入页面的桥脚本 */
    private static final String BRIDGE_JS = "(function () {"
            + "if (window.WebViewJavascriptBridge) { return; }"
            + "var messageHandlers = {};"
            + "var responseCallbacks = {};"
            + "var defaultHandler = null;"
            + "var uniqueId = 1;"
            + "function sendToNative(message) {"
            + "  prompt('" + PROMPT_PREFIX + "' + JSON.stringify(message));"
            + "}"
            + "function doSend(message, responseCallback) {"
            + "  if (responseCallback) {"
            + "    var callbackId = 'js_cb_' + (uniqueId++) + '_' + new Date().getTime();"
            + "    responseCallbacks[callbackId] = responseCallback;"
            + "    message.callbackId = callbackId;"
            + "  }"
            + "  sendToNative(message);"
            + "}"
            + "function handleMessageFromNative(messageJSON) {"
            + "  var message = JSON.parse(messageJSON);"
            + "  if (message.responseId) {"
            + "    var responseCallback = responseCallbacks[message.responseId];"
            + "    if (responseCallback) {"
            + "      delete responseCallbacks[message.responseId];"
            + "      responseCallback(message.responseData);"
            + "    }"
            + "    return;"
            + "  }"
            + "  var callbackId = message.callbackId;"
            + "  var reply = function (responseData) {"
            + "    if (callbackId) { sendToNative({responseId: callbackId, responseData: responseData}); }"
            + "  };"
            + "  var handler = (message.handlerName && messageHandlers[message.handlerName]) || defaultHandler;"
            + "  if (handler) { handler(message.data, reply); }"
            + "}"
            + "window.WebViewJavascriptBridge = {"
            + "  init: function (handler) { defaultHandler = handler; },"
            + "  registerHandler: function (name, handler) { messageHandlers[name] = handler; },"
            + "  callHandler: function (name, data, responseCallback) {"
            + "    doSend({handlerName: name, data: data}, responseCallback);"
            + "  },"
            + "  send: function (data, responseCallback) { doSend({data: data}, responseCallback); },"
            + "  _handleMessageFromNative: handleMessageFromNative"
            + "};"
            + "var readyEvent = document.createEvent('Events');"
            + "readyEvent.initEvent('WebViewJavascriptBridgeReady');"
            + "readyEvent.bridge = window.WebViewJavascriptBridge;"
            + "document.dispatchEvent(readyEvent);"
            + "})();";

    /** JS 调用的 Java 处理器 */
    private final Map<String, BridgeHandler> mMessageHandlers = new HashMap<>();
    /** 等待 JS 回复的回调 */
    private final Map<String, CallBackFunction> mResponseCallbacks = new HashMap<>();
    /** 没有对应处理器时使用 */
    private BridgeHandler mDefaultHandler;
    /** 页面加载完成、桥注入之前发出的消息，注入后依次发送；null 表示桥已就绪 */
    private List<String> mPendingMessages = new ArrayList<>();
    private long mUniqueId;

    public X5BridgeWebView(Context context) {
        super(context);
        init();
    }

    public X5BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public X5BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new X5BridgeWebViewClient(this));
        setWebChromeClient(new X5BridgeChromeClient(this));
    }

    /**
     * The client must be (a subclass of) X5BridgeWebViewClient, which injects the bridge.
     */
    public void setBrowserViewClient(X5BridgeWebViewClient client) {
        setWebViewClient(client);
    }

    /**
     * The client must be (a subclass of) X5BridgeChromeClient, which receives the bridge messages.
     */
    public void setBrowserChromeClient(X5BridgeChromeClient client) {
        setWebChromeClient(client);
    }

    /**
     * 页面销毁时调用：丢弃桥的处理器与回调，然后销毁 WebView
     */
    public void onDestroy() {
        mMessageHandlers.clear();
        mResponseCallbacks.clear();
        stopLoading();
        destroy();
    }

    public void setDefaultHandler(BridgeHandler handler) {
        mDefaultHandler = handler;
    }

    /**
     * 注册处理器，JS 通过 callHandler(name, ...) 调用
     */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            mMessageHandlers.put(handlerName, handler);
        }
    }

    /**
     * 调用 JS 中注册的处理器；callback 为 null 时不等待回复
     */
    public void callHandler(String handlerName, String data, CallBackFunction callback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (callback != null) {
                String callbackId = "java_cb_" + (++mUniqueId) + "_" + System.currentTimeMillis();
                mResponseCallbacks.put(callbackId, callback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            Log.e(TAG, "callHandler " + handlerName, e);
            return;
        }
        sendToJs(message);
    }

    /**
     * A new page has no bridge yet: messages wait until it is injected.
     */
    void onBridgePageStarted() {
        if (mPendingMessages == null) {
            mPendingMessages = new ArrayList<>();
        }
    }

    /**
     * Injects the bridge script into the loaded page, then sends the messages that waited for it.
     */
    void injectBridge() {
        evaluateJavascript(BRIDGE_JS, null);
        List<String> pending = mPendingMessages;
        mPendingMessages = null;
        if (pending != null) {
            for (String messageJson : pending) {
                dispatchToJs(messageJson);
            }
        }
    }

    /**
     * 处理 JS 发来的消息：回复交给等待的回调，调用交给对应的处理器
     */
    void handleMessageFromJs(String messageJson) {
        JSONObject message;
        try {
            message = new JSONObject(messageJson);
        } catch (JSONException e) {
            Log.e(TAG, "bad bridge message " + messageJson, e);
            return;
        }

        String responseId = message.optString("responseId", null);
        if (responseId != null) {
            CallBackFunction callback = mResponseCallbacks.remove(responseId);
            if (callback != null) {
                callback.onCallBack(toText(message.opt("responseData")));
            }
            return;
        }

        final String callbackId = message.optString("callbackId", null);
        CallBackFunction responder = new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                if (callbackId == null) {
                    return;
                }
                JSONObject response = new JSONObject();
                try {
                    response.put("responseId", callbackId);
                    response.put("responseData", data);
                } catch (JSONException e) {
                    Log.e(TAG, "bad bridge response", e);
                    return;
                }
                sendToJs(response);
            }
        };

        String handlerName = message.optString("handlerName", null);
        BridgeHandler handler = handlerName == null ? null : mMessageHandlers.get(handlerName);
        if (handler == null) {
            handler = mDefaultHandler;
        }
        if (handler != null) {
            handler.handler(toText(message.opt("data")), responder);
        } else {
            Log.w(TAG, "no handler for " + handlerName);
        }
    }

    /**
     * Data that JS sent as an object or a number reaches Java as its JSON text.
     */
    private static String toText(Object value) {
        return value == null || value == JSONObject.NULL ? null : value.toString();
    }

    private void sendToJs(JSONObject message) {
        String messageJson = message.toString();
        Runnable send = () -> {
            if (mPendingMessages != null) {
                mPendingMessages.add(messageJson);
            } else {
                dispatchToJs(messageJson);
            }
        };
        // WebView calls belong on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            send.run();
        } else {
            post(send);
        }
    }

    private void dispatchToJs(String messageJson) {
        evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative("
                + JSONObject.quote(messageJson) + ");", null);
    }
}
