// Stand-in for the JVerification one-tap login SDK (cn.jiguang.verifysdk), which no registry serves:
// only the members this app calls. One-tap login is not available: checkVerifyEnable is false and
// loginAuth reports a failure code.
package cn.jiguang.verifysdk.api;

/**
 * 授权页的事件
 */
public interface AuthPageEventListener {

    void onEvent(int cmd, String msg);
}
