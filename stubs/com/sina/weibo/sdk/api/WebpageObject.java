// Stand-in for the Weibo SDK (com.sina.weibo.sdk): the served 11.11.1 does not fit this code and loads
// native libraries. Only the members this app calls. Weibo is treated as not installed: sign-in and
// share report an error through their callback.
package com.sina.weibo.sdk.api;

/**
 * 分享的网页
 */
public class WebpageObject {

    /**
     * 本次分享的唯一标识
     */
    public String identify;

    public String title;

    public String description;

    /**
     * 缩略图（JPEG 数据）
     */
    public byte[] thumbData;

    /**
     * 网页地址
     */
    public String actionUrl;

    /**
     * 默认文字
     */
    public String defaultText;
}
