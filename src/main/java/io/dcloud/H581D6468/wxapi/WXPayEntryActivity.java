package io.dcloud.H581D6468.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.library.EventUtil;
import com.ralnora.android.variable.Variable;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付回调页：微信按 包名.wxapi.WXPayEntryActivity 打开它，支付是否成功以 WE_CHAT_PAY 事件
 * 交给网页（WebViewActivity 再回调给 JS）
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Variable.WEIXIN_APP_ID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventUtil.getInstance().post("WE_CHAT_PAY_SIGN", "WE_CHAT_PAY_ACTION", resp.errCode == BaseResp.ErrCode.ERR_OK);
        }
        finish();
    }
}
