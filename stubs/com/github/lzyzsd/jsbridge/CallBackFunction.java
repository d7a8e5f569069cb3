// Stand-in for the JsBridge library (com.github.lzyzsd:jsbridge), which no registry serves: only the
// members this app calls.
package com.github.lzyzsd.jsbridge;

/**
 * 把结果交回给桥另一端的回调
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
