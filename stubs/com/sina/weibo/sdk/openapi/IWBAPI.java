// Stand-in for the Weibo SDK (com.sina.weibo.sdk): the served 11.11.1 does not fit this code and loads
// native libraries. Only the members this app calls. Weibo is treated as not installed: sign-in and
// share report an error through their callback.
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.share.WbShareCallback;

/**
 * 微博授权和分享的接口
 */
public interface IWBAPI {

    void registerApp(Context context, AuthInfo authInfo);

    boolean isWBAppInstalled();

    /**
     * 授权，结果交给 listener
     */
    void authorize(WbAuthListener listener);

    /**
     * 页面收到授权页的返回结果时调用
     */
    void authorizeCallback(int requestCode, int resultCode, Intent data);

    /**
     * 分享，结果经 doResultIntent 交回
     */
    void shareMessage(WeiboMultiMessage message, boolean onlyClient);

    /**
     * 页面收到分享页的返回结果时调用，结果交给 callback
     */
    void doResultIntent(Intent data, WbShareCallback callback);
}
