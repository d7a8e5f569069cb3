// Stand-in for the QQ open SDK (com.tencent.tauth / com.tencent.connect), which no registry serves:
// only the members this app calls. QQ is treated as not installed: sign-in and share report an
// error through their listener.
package com.tencent.connect.share;

import android.content.Context;

import com.tencent.connect.auth.QQToken;

/**
 * 分享到 QQ：这里只提供分享参数 Bundle 的键，分享本身由 Tencent.shareToQQ 完成
 */
public class QQShare {

    /**
     * 分享类型
     */
    public static final String SHARE_TO_QQ_KEY_TYPE = "req_type";

    /**
     * 图文分享
     */
    public static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;

    public static final String SHARE_TO_QQ_TITLE = "title";

    public static final String SHARE_TO_QQ_SUMMARY = "summary";

    public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";

    public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";

    public QQShare(Context context, QQToken token) {
    }
}
