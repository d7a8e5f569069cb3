package com.ralnora.android.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.ralnora.android.bean.AnnounceBean;
import com.ralnora.android.utils.Go2Util;
import com.ralnora.compbase.R;

import io.dcloud.H581D6468.AppTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
        assertEquals(View.GONE, web.findViewById(R.id.iv_ad_logo).getVisibility());
        web.onBackPressed();
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        assertFalse(shadowOf(web).getResultIntent().getBooleanExtra("result", true));
    }

    @Test
    public void aLiveAdShowsItsLogoAndTheFormChecksTheName() {
        AnnounceBean ad = new AnnounceBean();
        ad.setAdvertisementId("1");
        ad.setAdvertisementSwitch("1");
        ad.setAdvertisementStatus("2");
        ad.setAdvertisementBeginTime(0);
        ad.setAdvertisementEndTime(System.currentTimeMillis() + 3_600_000);
        Bundle extras = new Bundle();
        extras.putParcelable("AdInfo", ad);
        WebViewActivity web = open(AppTestSupport.server.baseUrl() + "h5/home_banner_2", extras);
        assertEquals(View.VISIBLE, web.findViewById(R.id.iv_ad_logo).getVisibility());
        web.findViewById(R.id.iv_ad_logo).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        form.findViewById(R.id.btn_confirm).performClick();
        assertEquals(web.getString(R.string.common_name_input_hint), ShadowToast.getTextOfLatestToast());
    }
}
