// Stand-in for the JVerification one-tap login SDK (cn.jiguang.verifysdk), which no registry serves:
// only the members this app calls. One-tap login is not available: checkVerifyEnable is false and
// loginAuth reports a failure code.
package cn.jiguang.verifysdk.api;

/**
 * 预取号的结果
 */
public interface PreLoginListener {

    /**
     * @param code    7000 为成功，其他为失败
     * @param content 结果说明
     */
    void onResult(int code, String content);
}
