package com.ralnora.android.widget.x5bridge;

import static io.dcloud.H581D6468.AppTestSupport.settle;
import static io.dcloud.H581D6468.AppTestSupport.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ralnora.android.base.WebViewActivity;

import io.dcloud.H581D6468.AppTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class X5BridgeHandlerUtilTest {

    @BeforeClass
    public static void startBackend() {
        AppTestSupport.startServer();
    }

    @Test
    public void explore() {
        Bundle bundle = new Bundle();
        bundle.putString("url", AppTestSupport.server.baseUrl() + "h5/feedback");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("extra", bundle);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        settle(500);
        X5BridgeWebView wv = web.mBrowserView;
        System.out.println("VIEW " + wv.getView() + " url=" + wv.getUrl() + " child=" + wv.getChildCount());
        for (int i = 0; i < wv.getChildCount(); i++) System.out.println("CHILD " + wv.getChildAt(i));
        wv.injectBridge();
        wv.handleMessageFromJs("{\"handlerName\":\"getDeviceInfo\",\"callbackId\":\"cb1\",\"data\":null}");
        android.webkit.WebView sys = (android.webkit.WebView) wv.getView();
        System.out.println("JS " + shadowOf(sys).getLastEvaluatedJavascript());
        System.out.println(AppTestSupport.describe(web.getWindow().getDecorView()));
    }
}
