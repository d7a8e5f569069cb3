/*
 * Keeps WXEntryActivity's intent handling but replaces onResp: a pay response posts a success
 * flag, and any response then finishes.
 */
package io.dcloud.H581D6468.wxapi;

import com.android.library.EventUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 微信支付回调页：微信按 包名.wxapi.WXPayEntryActivity 打开它，支付是否成功以 WE_CHAT_PAY 事件
 * 交给网页（WebViewActivity 再回调给 JS）
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // ERR_OK posts true; a cancel or failure posts false.
            EventUtil.getInstance().post("WE_CHAT_PAY_SIGN", "WE_CHAT_PAY_ACTION", resp.errCode == BaseResp.ErrCode.ERR_OK);
        }
        finish();
    }
}
