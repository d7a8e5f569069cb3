package com.ralnora.android.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ralnora.android.utils.Go2Util;

import io.dcloud.H581D6468.AppTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J42: the in-app browser. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @BeforeClass
    public static void startBackend() {
        AppTestSupport.startServer();
    }

    private static WebViewActivity open(String url, Bundle extras) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearNextStartedActivities();
        Go2Util.goToWeb(app, url, extras);
        return Robolectric.buildActivity(WebViewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aPageLoadsAndBackWithoutHistoryReturnsNotPaid() {
        String url = AppTestSupport.server.baseUrl() + "h5/feedback";
        WebViewActivity web = open(url, null);
        assertEquals(url, web.mBrowserView.getUrl());
        web.onBackPressed();
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        assertFalse(shadowOf(web).getResultIntent().getBooleanExtra("result", true));
    }
}
