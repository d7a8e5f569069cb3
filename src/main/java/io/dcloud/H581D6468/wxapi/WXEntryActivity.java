/*
 * Receives the results the WeChat SDK delivers to this activity, posts an EventUtil event for a
 * successful login or share, then finishes. The IWXAPI is built in onCreate and reused by
 * onNewIntent, so onCreate must run first.
 */
package io.dcloud.H581D6468.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.library.EventUtil;
import com.ralnora.android.variable.Variable;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调页（微信登录、分享）：微信按 包名.wxapi.WXEntryActivity 打开它，结果以事件交给
 * 登录页（WE_CHAT_LOGIN，授权 code）和分享页（WE_CHAT_SHARE）
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Variable.WEIXIN_APP_ID, false);
        // handleIntent reads the launching intent and calls back onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when an existing instance gets a new intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Requests coming from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Any other error code, such as a cancel, posts nothing, but the activity still finishes
        // below.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                // Only an auth response is cast to SendAuth.Resp; its code is the payload of the
                // login event.
                EventUtil.getInstance().post("WE_CHAT_LOGIN_SIGN", "WE_CHAT_LOGIN_ACTION", ((SendAuth.Resp) resp).code);
            } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                EventUtil.getInstance().post("WE_CHAT_SHARE_SIGN", "WE_CHAT_SHARE_ACTION", null);
            }
        }
        // Runs for every response, whatever its type or code, so the screen closes after each one.
        finish();
    }
}
