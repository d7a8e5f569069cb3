/*
 * Shares a link to a QQ chat through the Tencent SDK. The constructor creates the Tencent client
 * and a QQShare bound to its token. send checks that the QQ app is installed, then copies title,
 * content, content_url and an optional pic_url from the caller's bundle into the SDK's keys. It
 * passes this object to the SDK as callback, which forwards success and error to the ShareListener
 * and ignores cancel and warning.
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

public class QQ extends IShare implements IUiListener {

    private Tencent mTencent;

    private QQShare mQQShare = null;

    public QQ(Activity activity) {
        super(activity);
        if (mTencent == null) {
            mTencent = Tencent.createInstance(Variable.TENCENT_ZONE_APP_ID, activity);
            mQQShare = new QQShare(activity, mTencent.getQQToken());
        }
    }

    @Override
    public String getName() {
        return ResourceUtils.getString(mActivity,R.string.share_platform_qq);
    }

    @Override
    public int getIcon() {
        return R.drawable.share_common_qq;
    }

    @Override
    public void send(Bundle params) {
        // Recreates the clients only when both are null, using the activity given to the
        // constructor.
        if (mTencent == null && mQQShare == null) {
            mTencent = Tencent.createInstance(Variable.TENCENT_ZONE_APP_ID, mActivity);
            mQQShare = new QQShare(mActivity, mTencent.getQQToken());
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

        // The image key is added only for a non-empty pic_url, so a share without a picture
        // carries no image entry.
        if(!TextUtils.isEmpty(params.getString("pic_url")))
        	bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL,params.getString("pic_url"));

        mTencent.shareToQQ(mActivity, bundle, this);
    }

    /**
     * Called by the SDK on success; setShareListener must have been called before send, because
     * the listener is used without a null check.
     */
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
}
