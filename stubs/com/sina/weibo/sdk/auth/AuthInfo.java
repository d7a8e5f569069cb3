// Stand-in for the Weibo SDK (com.sina.weibo.sdk): the served 11.11.1 does not fit this code and loads
// native libraries. Only the members this app calls. Weibo is treated as not installed: sign-in and
// share report an error through their callback.
package com.sina.weibo.sdk.auth;

import android.content.Context;

/**
 * 应用在微博开放平台的登记信息；微博不可用，故不保存
 */
public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
