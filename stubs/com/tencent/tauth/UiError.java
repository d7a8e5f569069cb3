// Stand-in for the QQ open SDK (com.tencent.tauth / com.tencent.connect), which no registry serves:
// only the members this app calls. QQ is treated as not installed: sign-in and share report an
// error through their listener.
package com.tencent.tauth;

/**
 * 登录、分享失败的原因
 */
public class UiError {

    public final int errorCode;

    public final String errorMessage;

    public final String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
