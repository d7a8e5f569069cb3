// Stand-in for the JVerification one-tap login SDK (cn.jiguang.verifysdk), which no registry serves:
// only the members this app calls. One-tap login is not available: checkVerifyEnable is false and
// loginAuth reports a failure code.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.view.View;

/**
 * 授权页上自定义控件的点击回调
 */
public interface JVerifyUIClickCallback {

    void onClicked(Context context, View view);
}
