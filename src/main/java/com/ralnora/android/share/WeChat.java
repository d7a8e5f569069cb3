/*
 * Shares a link or mini program card to a WeChat chat through the WeChat open SDK. send registers
 * the app and, when WeChat is missing, shows a toast and optionally closes a CompShareActivity
 * host. Otherwise it loads a thumbnail, builds either a mini program or a web page message, and
 * sends it with the value of the scene field. bmpToByteArray shrinks the thumbnail under a byte
 * cap and buildTransaction tags each request; WeChatMoments reuses both.
 */
package com.ralnora.android.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.library.util.ResourceUtils;
import com.android.library.util.bitmap.ImageUtils;
import com.hjq.toast.ToastUtils;
import com.ralnora.android.compshare.R;
import com.ralnora.android.variable.Variable;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class WeChat extends IShare {
	/**
	 * Byte caps on thumbData passed to bmpToByteArray: this one for web page messages, the next
	 * for mini program cards.
	 */
	public static final int IMAGE_SIZE = 32768;
	public static final int MINIPROGRAM_IMAGE_SIZE = 12800;
	/**
	 * When true, a missing WeChat app also closes a hosting CompShareActivity; the one-argument
	 * constructor sets it to true.
	 */
	boolean isFinish;

	public WeChat(Activity activity) {
		super(activity);
		isFinish = true;
	}

	public WeChat(Activity activity, boolean isFinish) {
		super(activity);
		this.isFinish = isFinish;
	}

	/**
	 * The chat scene read by this send; WeChatMoments declares its own field of this name and
	 * reads that one instead.
	 */
	int scene = SendMessageToWX.Req.WXSceneSession;

	@Override
	public String getName() {
		return ResourceUtils.getString(mActivity,R.string.share_platform_wechat);
	}

	@Override
	public int getIcon() {
		return R.drawable.share_common_weixin;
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

		// Any exception while decoding or building the request is only printed, so no request is
		// sent.
		try {
			Bitmap bmp = null;
			// Thumbnail source order: the file at pic_path if it is given, otherwise the img_res
			// drawable. An img_res of 0, which getInt also returns when the key is absent, is
			// replaced by the default drawable.
			if(!TextUtils.isEmpty(params.getString("pic_path")))
				bmp = BitmapFactory.decodeFile(params.getString("pic_path"));
			else{
				int img_res = params.getInt("img_res");
	            if(img_res == 0){
	            	img_res = R.drawable.ic_fuzhou;
	            }
	            bmp = ImageUtils.getBitMapFromResource(mActivity, img_res);
			}
			
            // A non-empty miniProgram_id selects a mini program card with content_url as its web
            // page URL; otherwise a plain web page message is sent.
            if(!TextUtils.isEmpty(params.getString("miniProgram_id"))){
                WXMiniProgramObject wxMiniProgramObject = new WXMiniProgramObject();
                wxMiniProgramObject.webpageUrl = params.getString("content_url");
                wxMiniProgramObject.userName = params.getString("miniProgram_id");
                wxMiniProgramObject.path = params.getString("miniProgram_path");
                WXMediaMessage msg = new WXMediaMessage(wxMiniProgramObject);
                msg.title = params.getString("title");
                msg.description = params.getString("content");
                if (bmp != null) {
                    msg.thumbData = bmpToByteArray(bmp, false, MINIPROGRAM_IMAGE_SIZE);
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = scene;
                api.sendReq(req);
            }else{
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = params.getString("content_url");
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.description = params.getString("content");
                msg.title = params.getString("title");
                if (bmp != null) {
                    msg.thumbData = bmpToByteArray(bmp, false, IMAGE_SIZE);
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                if(!TextUtils.isEmpty(params.getString("pic_path")))
                	req.transaction = buildTransaction("img");
                else
                	req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = scene;
                api.sendReq(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * Compresses to JPEG until the bytes fit within size, trying quality 100, 100 again, then 90
	 * down to 10; if quality 10 is still too large, it halves both sides and starts again at 100.
	 * Example: size 32768, with 50000 bytes at 100 and 30000 at 90, returns the quality-90 bytes.
	 * needRecycle recycles the bitmap last compressed.
	 */
	protected byte[] bmpToByteArray(final Bitmap bmp, boolean needRecycle, int size) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
		Bitmap bmpTmp = bmp;
		int quality = 100;
		while (output.toByteArray().length > size) {
			output.reset();
			bmpTmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
			if (quality > 10) {
				quality -= 10;
			} else {
				// still too large at the lowest quality: halve the bitmap and retry from full quality
				quality = 100;
				Matrix matrix = new Matrix();
				matrix.setScale(0.5f, 0.5f);
				bmpTmp = Bitmap.createBitmap(bmpTmp,0,0,bmpTmp.getWidth(),bmpTmp.getHeight(),matrix,true);
			}
		}
		if (needRecycle) {
			bmpTmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns the type followed by the current time in milliseconds, for example "img" plus the
	 * clock value; a null type gives the milliseconds alone.
	 */
	protected String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
}
