// Stand-in for the Weibo SDK (com.sina.weibo.sdk): the served 11.11.1 does not fit this code and loads
// native libraries. Only the members this app calls. Weibo is treated as not installed: sign-in and
// share report an error through their callback.
package com.sina.weibo.sdk.api;

/**
 * 一条分享到微博的消息
 */
public class WeiboMultiMessage {

    public WebpageObject mediaObject;
}
