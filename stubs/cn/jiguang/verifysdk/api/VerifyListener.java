// Stand-in for the JVerification one-tap login SDK (cn.jiguang.verifysdk), which no registry serves:
// only the members this app calls. One-tap login is not available: checkVerifyEnable is false and
// loginAuth reports a failure code.
package cn.jiguang.verifysdk.api;

/**
 * 一键登录的结果
 */
public interface VerifyListener {

    /**
     * @param code     6000 为成功，此时 content 为登录令牌；6002 为用户取消；其他为失败
     * @param content  登录令牌或失败说明
     * @param operator 运营商
     */
    void onResult(int code, String content, String operator);
}
