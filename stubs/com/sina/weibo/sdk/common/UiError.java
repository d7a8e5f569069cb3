// Stand-in for the Weibo SDK (com.sina.weibo.sdk): the served 11.11.1 does not fit this code and loads
// native libraries. Only the members this app calls. Weibo is treated as not installed: sign-in and
// share report an error through their callback.
package com.sina.weibo.sdk.common;

/**
 * 授权、分享失败的原因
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
