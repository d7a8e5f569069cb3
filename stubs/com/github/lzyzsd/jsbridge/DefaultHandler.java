// Stand-in for the JsBridge library (com.github.lzyzsd:jsbridge), which no registry serves: only the
// members this app calls.
package com.github.lzyzsd.jsbridge;

/**
 * 页面发来的消息没有指定处理者名字时使用的处理者：不做任何处理，只回复一个空结果，
 * 让页面的回调不会一直等待。
 */
public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("");
        }
    }
}
