// Stand-in for the QQ open SDK (com.tencent.tauth / com.tencent.connect), which no registry serves:
// only the members this app calls. QQ is treated as not installed: sign-in and share report an
// error through their listener.
package com.tencent.tauth;

/**
 * 登录、分享的结果
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
