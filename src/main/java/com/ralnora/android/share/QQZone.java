/*
 * Shares a link to QQ Zone through the Tencent SDK. Unlike the QQ chat sharer, the SDK callback is
 * a separate anonymous listener held in a public field. That listener forwards success and error
 * to the ShareListener and ignores cancel and warning. send checks for the QQ app, builds a bundle
 * from title, content, content_url and pic_url, then calls shareToQzone.
 */
package com.ralnora.android.share;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.library.util.ResourceUtils;
import com.hjq.toast.ToastUtils;
import com.ralnora.android.compshare.R;
import com.ralnora.android.variable.Variable;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class QQZone extends IShare {

    private Tencent mTencent;


    /**
     * Passed as the callback to shareToQzone; the ShareListener must be set before a result
     * arrives.
     */
    public IUiListener iUiListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            shareListener.shareSuccess();
        }

        @Override
        public void onError(UiError uiError) {
            shareListener.shareFail();
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onWarning(int code) {

        }
    };

    public QQZone(Activity activity) {
        super(activity);
        if (mTencent == null) {
            mTencent = Tencent.createInstance(Variable.TENCENT_ZONE_APP_ID, activity);
        }
    }

    @Override
    public String getName() {
        return ResourceUtils.getString(mActivity,R.string.share_platform_qzone);
    }

    @Override
    public void send(Bundle params) {
        if (mTencent == null) {
            mTencent = Tencent.createInstance(Variable.TENCENT_ZONE_APP_ID, mActivity);
        }

        if (!mTencent.isQQInstalled(mActivity)) {
            ToastUtils.show(R.string.install_qq_client);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        bundle.putString(QQShare.SHARE_TO_QQ_TITLE, params.getString("title"));
        bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, params.getString("content"));
        bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, params.getString("content_url"));
        
        // A Bundle keeps one value per key, so the list stored below replaces the string put under
        // the same image key. That key ends up holding a list that is empty when pic_url is null
        // or empty, and holds that one URL otherwise.
        ArrayList<String> images = new ArrayList<String>();
        if(!TextUtils.isEmpty(params.getString("pic_url"))){
        	bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL,params.getString("pic_url"));
        	images.add(params.getString("pic_url"));
        }
        bundle.putStringArrayList(QQShare.SHARE_TO_QQ_IMAGE_URL, images);
        mTencent.shareToQzone(mActivity, bundle, iUiListener);
    }

    @Override
    public int getIcon() {
        return R.drawable.share_common_qzone;
    }
}
