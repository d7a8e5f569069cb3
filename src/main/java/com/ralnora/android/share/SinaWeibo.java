/*
 * Shares a web page to Weibo through the Weibo SDK. The constructor registers the app with its
 * auth info. send builds a WebpageObject from title, content and content_url, adds a fixed
 * drawable as JPEG thumbnail, and passes it to shareMessage. The outcome reaches this object only
 * when the host hands the returned intent to doResultIntent; success and error go to the
 * ShareListener, while cancel just shows a toast.
 */
package com.ralnora.android.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.android.library.util.ResourceUtils;
import com.hjq.toast.ToastUtils;
import com.ralnora.android.compshare.R;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.UUID;

public class SinaWeibo extends IShare implements WbShareCallback {
    private IWBAPI mWBAPI;

    public SinaWeibo(Activity activity) {
        super(activity);
        AuthInfo authInfo = new AuthInfo(activity, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "");

        mWBAPI = WBAPIFactory.createWBAPI(activity);
        mWBAPI.registerApp(activity, authInfo);
    }

    @Override
    public String getName() {
        return ResourceUtils.getString(R.string.share_platform_webo);
    }

    @Override
    public void send(Bundle params) {
        if (mWBAPI.isWBAppInstalled()) {
            WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();
            
            WebpageObject mediaObject = new WebpageObject();
            // A new random UUID is generated on every call to identify the message.
            mediaObject.identify = UUID.randomUUID().toString();
            mediaObject.title = params.getString("title");
            mediaObject.description = params.getString("content");

            // The thumbnail always comes from the same bundled drawable, not from the caller's
            // bundle, and is compressed to JPEG at quality 85.
            Bitmap bmp = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.ic_fuzhou);
            
            ByteArrayOutputStream output = null; 
            // A failed compression is only printed, and the message is then sent without
            // thumbData; the finally block still closes the stream.
            try {
            	output = new ByteArrayOutputStream();
            	bmp.compress(Bitmap.CompressFormat.JPEG, 85, output);
            	mediaObject.thumbData = output.toByteArray();
            } catch (Exception e) {
				e.printStackTrace();
			}finally{
				try {
					if(output!=null)
						output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
            
            mediaObject.actionUrl = params.getString("content_url");
            mediaObject.defaultText = "";
            weiboMultiMessage.mediaObject = mediaObject;
            
            mWBAPI.shareMessage(weiboMultiMessage, false);
        } else {
            ToastUtils.show("请安装微博客户端");
        }
    }


    @Override
    public int getIcon() {
        return R.drawable.share_common_weibo;
    }

    @Override
    public void onComplete() {
        shareListener.shareSuccess();
    }

    @Override
    public void onError(UiError uiError) {
        shareListener.shareFail();
    }

    @Override
    public void onCancel() {
        ToastUtils.show(R.string.share_cancel);
    }

    /**
     * Routes the intent returned from Weibo to the SDK with this object as callback; without this
     * call, no result reaches the listener.
     */
    public void doResultIntent(Intent intent) {
        mWBAPI.doResultIntent(intent, this);
    }
}
