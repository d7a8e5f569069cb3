/*
 * Shares a web page to WeChat Moments, reusing WeChat's byte cap, compression and transaction
 * helpers. Its send repeats the install check and thumbnail loading from WeChat. It always sends a
 * web page message, never a mini program card, and uses its own timeline scene.
 */
package com.ralnora.android.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.library.util.ResourceUtils;
import com.android.library.util.bitmap.ImageUtils;
import com.hjq.toast.ToastUtils;
import com.ralnora.android.compshare.R;
import com.ralnora.android.variable.Variable;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信朋友圈
 */
public class WeChatMoments extends WeChat {

    public WeChatMoments(Activity activity) {
        super(activity);
        isFinish = true;
    }

    /**
     * super already sets isFinish to true; this constructor then overwrites it with the given
     * value.
     */
    public WeChatMoments(Activity activity, boolean isFinish) {
        super(activity);
        this.isFinish = isFinish;
    }

    /**
     * Hides WeChat's scene field; the send below reads this timeline value.
     */
    int scene = SendMessageToWX.Req.WXSceneTimeline;


    @Override
    public String getName() {
        return ResourceUtils.getString(mActivity,R.string.share_platform_moment);
    }

    @Override
    public int getIcon() {
        return R.drawable.share_common_pyq;
    }

    @Override
    public void send(Bundle params) {
        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, Variable.WEIXIN_APP_ID);
        api.registerApp(Variable.WEIXIN_APP_ID);
        if (!api.isWXAppInstalled()) {
            ToastUtils.show(R.string.install_wx_client);
            if(isFinish){
                finishActivity();
            }
            return;
        }
        // An exception anywhere below is only printed, and no request is sent.
        try {
            Bitmap bmp = null;
            Bitmap thumbBmp = null;
            if(!TextUtils.isEmpty(params.getString("pic_path")))
            	bmp = BitmapFactory.decodeFile(params.getString("pic_path"));
            else{
            	int img_res = params.getInt("img_res");
	            if(img_res == 0){
	            	img_res = R.drawable.ic_fuzhou;
	            }
                bmp = ImageUtils.getBitMapFromResource(mActivity, img_res);
            }
            
            // The loaded image is scaled to exactly 100 by 100 pixels, ignoring its aspect ratio,
            // and the original is recycled; the scaled copy is then compressed under IMAGE_SIZE.
            if(bmp != null){
	            int THUMB_SIZE = 100;
	            thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
	            bmp.recycle();
            }
            
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = params.getString("content_url");
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.description = params.getString("content");
            msg.title = params.getString("title");
            if (thumbBmp != null) {
                msg.thumbData = bmpToByteArray(thumbBmp, false,IMAGE_SIZE);
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction prefix is img when pic_path was given and webpage otherwise; the
            // message itself is a web page in both cases.
            if(!TextUtils.isEmpty(params.getString("pic_path")))
            	req.transaction = buildTransaction("img");
            else
            	req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = scene;
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
