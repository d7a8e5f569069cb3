/*
 * Exercises the browser's JS bridge handlers: open() builds WebViewActivity as Go2Util opens it,
 * call() hands handleMessageFromJs a message shaped like the page's bridge call, and answer()
 * parses the reply out of the last script the WebView evaluated. Handlers that open screens are
 * checked through started intents; results coming back are delivered with receiveResult and read
 * from the page's script again. The fields web and calls tie the helpers together.
 */
package com.ralnora.android.widget.x5bridge;

import static io.dcloud.H581D6468.AppTestSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.android.library.DBHelper;
import com.android.library.EventUtil;
import com.ralnora.android.activity.ChatActivity;
import com.ralnora.android.activity.CompanyActivity;
import com.ralnora.android.activity.CompShareActivity;
import com.ralnora.android.base.WebViewActivity;
import com.ralnora.android.mine.R;
import com.ralnora.android.utils.Go2Util;
import com.ralnora.android.utils.ScanUtilTest;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import io.dcloud.H581D6468.AppTestSupport;
import io.dcloud.H581D6468.SplashActivity;
import io.dcloud.H581D6468.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** JS bridge handlers. No JavaScript runs here: calls arrive as a page's bridge messages, answers are read from the script sent back. */
@RunWith(RobolectricTestRunner.class)
public class X5BridgeHandlerUtilTest {

    /**
     * The page call() and answer() talk to; open() sets it, and a test may swap in a second page.
     */
    private WebViewActivity web;
    /**
     * Numbers the calls so each gets a fresh callback id, js_cb_1, js_cb_2 and so on; a test
     * reuses the current value to read a late answer.
     */
    private int calls;

    @BeforeClass
    public static void startBackend() {
        AppTestSupport.startServer();
    }

    /** A page opened the way the app opens web pages, loaded so the bridge is injected. */
    private WebViewActivity open(Bundle extras) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearNextStartedActivities();
        Go2Util.goToWeb(app, AppTestSupport.server.baseUrl() + "h5/feedback", extras);
        web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        web.mBrowserView.injectBridge();
        return web;
    }

    /** Sends the page's call; returns the handler's answer, or null when it gave none. */
    private String call(String handler, String data) throws Exception {
        String id = "js_cb_" + (++calls);
        JSONObject message = new JSONObject().put("handlerName", handler).put("callbackId", id);
        // A call without data sends no "data" key at all.
        if (data != null) message.put("data", data);
        web.mBrowserView.handleMessageFromJs(message.toString());
        // Lets any HTTP call the handler made finish and its answer run before the script is read.
        AppTestSupport.settle(0);
        return answer(id);
    }

    /** The page's answer to call number id, if it was the last script sent to the page. */
    private String answer(String id) throws Exception {
        String js = shadowOf((android.webkit.WebView) web.mBrowserView.getView()).getLastEvaluatedJavascript();
        // Any other last script, or none, means the handler sent this page nothing.
        if (js == null || !js.startsWith("WebViewJavascriptBridge._handleMessageFromNative(")) return null;
        // The argument is a JSON string literal: in
        // _handleMessageFromNative("{\"responseId\":\"js_cb_1\",...}") the tokenizer unquotes it
        // to {"responseId":"js_cb_1",...}, which is then parsed as the message object.
        String quoted = js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'));
        JSONObject answer = new JSONObject((String) new JSONTokener(quoted).nextValue());
        // A reply to a different call id counts as no answer; a missing responseData gives null.
        return id.equals(answer.optString("responseId")) ? answer.optString("responseData", null) : null;
    }

    private Bundle started() {
        // Takes, not peeks, the intent, so the next call reads the one after it.
        return shadowOf(web).getNextStartedActivity().getBundleExtra("extra");
    }

    @Test
    public void aPageGetsTheDeviceTheUserAndItsPayInfo() throws Exception {
        // Logging in first gives getUserInfo a stored user whose phone number can come back.
        logIn("13800000001");
        Bundle extras = new Bundle();
        extras.putString("payInfo", "{\"orderNo\":\"P1\"}");
        open(extras);
        assertEquals("android", new JSONObject(call("getDeviceInfo", null)).getString("deviceName"));
        assertEquals("13800000001", new JSONObject(call("getUserInfo", null)).getString("phoneNum"));
        assertEquals("{\"orderNo\":\"P1\"}", call("getPayInfo", null));
    }

    @Test
    public void shareAndCustomerServiceOpenTheirScreensWithThePageData() throws Exception {
        open(null);
        call("share", "{\"title\":\"T\",\"content\":\"C\",\"content_url\":\"http://127.0.0.1/x\",\"pic_url\":\"http://127.0.0.1/p.png\"}");
        // Peeks so the intent stays queued for started() on the next line.
        assertEquals(CompShareActivity.class.getName(), shadowOf(web).peekNextStartedActivity().getComponent().getClassName());
        Bundle bundle = started();
        assertEquals("web", bundle.getString("sign"));
        assertEquals("http://127.0.0.1/p.png", bundle.getString("pic_url"));

        // openCustomerService is checked with both data forms, a store id and a contact object.
        call("openCustomerService", "{\"storeId\":\"1\"}");
        assertEquals(ChatActivity.class.getName(), shadowOf(web).peekNextStartedActivity().getComponent().getClassName());
        assertEquals("1", started().getString("storeId"));
        call("openCustomerService", "{\"contactInfo\":{\"userId\":\"10002\",\"userName\":\"低碳达人\",\"profile\":\"\"}}");
        bundle = started();
        assertEquals("10002", bundle.getString("userId"));
        assertEquals("低碳达人", bundle.getString("userName"));
    }

    @Test
    public void theWalletPagesPayResultReachesThePayingPage() throws Exception {
        // the wallet page's address comes from the page tree the splash loads
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(AppTestSupport.waitFor(() -> DBHelper.findPageDetail("wallet_payment_url").getPageAddress() != null));
        WebViewActivity paying = open(null);
        call("walletPay", "{\"amount\":\"1.00\"}");
        // walletPay starts the wallet page for a result, carrying its address and the call's data
        // as payInfo.
        Intent wallet = shadowOf(paying).getNextStartedActivityForResult().intent;
        Bundle bundle = wallet.getBundleExtra("extra");
        assertEquals(AppTestSupport.server.baseUrl() + "h5/wallet_payment_url", bundle.getString("url"));
        assertEquals("{\"amount\":\"1.00\"}", bundle.getString("payInfo"));

        web = Robolectric.buildActivity(WebViewActivity.class, wallet).setup().get();
        web.mBrowserView.injectBridge();
        // Robolectric does not pass one activity's result to another, so after payForResult closes
        // the wallet page its result is delivered to the paying page by hand.
        call("payForResult", "true");
        assertTrue(web.isFinishing());
        shadowOf(paying).receiveResult(wallet, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        String js = shadowOf((android.webkit.WebView) paying.mBrowserView.getView()).getLastEvaluatedJavascript();
        assertTrue(js.contains("payCallback") && js.contains("交易成功"));
    }

    @Test
    public void goCompanyAnswersWithTheCompanyALoggedInUserChose() throws Exception {
        logIn("13800000003");
        WebViewActivity page = open(null);
        // goCompany answers nothing at first; the answer comes only after the company screen
        // returns.
        assertNull(call("goCompany", null));
        Intent intent = shadowOf(page).getNextStartedActivityForResult().intent;
        CompanyActivity company = Robolectric.buildActivity(CompanyActivity.class, intent).setup().get();
        RecyclerView list = company.findViewById(R.id.rv_company);
        // The company list loads from the backend, so the test waits for rows before tapping the
        // first.
        assertTrue(AppTestSupport.waitFor(() -> list.getChildCount() > 0));
        list.getChildAt(0).performClick();
        assertTrue(AppTestSupport.waitFor(company::isFinishing));
        shadowOf(page).receiveResult(intent, shadowOf(company).getResultCode(), shadowOf(company).getResultIntent());
        // calls still holds the goCompany call's number, so its id finds the answer sent after the
        // result arrived.
        JSONObject answer = new JSONObject(answer("js_cb_" + calls));
        assertEquals("c1", answer.getString("companyId"));
        assertEquals("示例科技有限公司", answer.getString("companyName"));
    }

    @Test
    public void weChatsPayResultReachesThePage() {
        open(null);
        // The entry screen is given a successful PayResp directly; the check is on the page opened
        // above.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        entry.onResp(resp);
        AppTestSupport.settle(0);
        assertTrue(entry.isFinishing());
        String js = shadowOf((android.webkit.WebView) web.mBrowserView.getView()).getLastEvaluatedJavascript();
        assertTrue(js.contains("payCallback") && js.contains("交易成功"));
    }

    @Test
    public void weChatPayWithoutWeChatSaysSo() throws Exception {
        open(null);
        call("wechatPayV2", "{\"appId\":\"wx\"}");
        // With no WeChat client installed here, the call ends in this toast.
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goHomeSwitchesTheTabAndClosesThePage() throws Exception {
        // Reuses ScanUtilTest's subscriber; unregistering before the checks keeps it off the bus
        // afterwards.
        ScanUtilTest.Events events = new ScanUtilTest.Events();
        EventUtil.getInstance().register(events);
        open(null);
        call("goHome", "{\"index\":2}");
        EventUtil.getInstance().unregister(events);
        // goHome posts a tab-change event carrying the requested index and finishes the page.
        assertEquals(List.of("CHANGE_TAB_SIGN 2"), events.seen);
        assertTrue(web.isFinishing());
    }
}
