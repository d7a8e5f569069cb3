// Stand-in for the JsBridge library (com.github.lzyzsd:jsbridge), which no registry serves: only the
// members this app calls. The bridge itself is the app's X5BridgeWebView.
package com.github.lzyzsd.jsbridge;

/**
 * 处理页面通过桥发来的一条消息
 */
public interface BridgeHandler {

    /**
     * @param data     页面传来的数据
     * @param function 回复页面用的回调，页面不要回复时可能为 null
     */
    void handler(String data, CallBackFunction function);
}
