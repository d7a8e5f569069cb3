/*
 * Defines the common base for each share platform: a subclass supplies its display name, icon and
 * send logic, and reports outcomes through the ShareListener that callers set before sending.
 */
package com.ralnora.android.share;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralnora.android.activity.CompShareActivity;

public abstract class IShare {

    protected Activity mActivity;
    protected ShareListener shareListener;
    protected String platName;

    /**
     * 是否分享成功或失败
     */
    public interface ShareListener {
        void startShare();

        void shareSuccess();

        void shareFail();

    }

    public IShare(Activity activity) {
        this.mActivity = activity;
    }


    public void setShareListener(ShareListener listener) {
        this.shareListener = listener;
    }

    public ShareListener getShareListener() {
        return shareListener;
    }

    public abstract String getName();

    public abstract int getIcon();

    public void setPlatName(String platName) {
        this.platName = platName;
    }

    /**
     * A non-empty name set through setPlatName takes priority; a null or empty one falls back to
     * the subclass's getName.
     */
    public String getFuncName() {
        if (TextUtils.isEmpty(platName))
            return getName();
        else
            return platName;
    }

    public interface AuthListener {
        void onComplete();

        void onCancel();

        void onFail();
    }

    public abstract void send(Bundle paramsBundle);

    /**
     * Only closes the hosting screen when it is a CompShareActivity; any other activity stays
     * open.
     */
    public void finishActivity() {
        if (mActivity instanceof CompShareActivity)
            mActivity.finish();
    }

}
