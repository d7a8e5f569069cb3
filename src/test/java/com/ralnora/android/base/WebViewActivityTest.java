/*
 * Drives the in-app browser the way the app opens it: Go2Util.goToWeb starts the intent,
 * Robolectric builds WebViewActivity from it, and pages come from the local backend launched once
 * per class. One test leaves a page with no history; the other opens the ad dialog and scrolls its
 * long list to check that recycled rows keep each item's own tick.
 */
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
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnora.android.bean.AnnounceBean;
import com.ralnora.android.dialog.AdDialog;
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

import java.util.Arrays;

/** The in-app browser. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @BeforeClass
    public static void startBackend() {
        // Runs before the application is created, so the app's server setting already points at
        // the local backend.
        AppTestSupport.startServer();
    }

    private static WebViewActivity open(String url, Bundle extras) {
        Application app = RuntimeEnvironment.getApplication();
        // Drops intents left by earlier calls, so the next line takes the one goToWeb just
        // started.
        shadowOf(app).clearNextStartedActivities();
        Go2Util.goToWeb(app, url, extras);
        return Robolectric.buildActivity(WebViewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aPageLoadsAndBackWithoutHistoryReturnsNotPaid() {
        String url = AppTestSupport.server.baseUrl() + "h5/feedback";
        WebViewActivity web = open(url, null);
        assertEquals(url, web.mBrowserView.getUrl());
        // With no history to go back through, back closes the screen with RESULT_OK and a "result"
        // extra of false; the default of true in the check means a missing extra fails.
        web.onBackPressed();
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        assertFalse(shadowOf(web).getResultIntent().getBooleanExtra("result", true));
    }

    /** The ad's message dialog: a ticked intention stays with its item while the long list scrolls. */
    @Test
    public void anAdsIntentionTickStaysWithItsItemAsTheListScrolls() {
        AnnounceBean ad = new AnnounceBean();
        ad.setAdvertisementId("1");
        ad.setAdvertisementSwitch("1");
        ad.setAdvertisementStatus("2");
        ad.setAdvertisementEndTime(4102444800000L);
        StringBuilder items = new StringBuilder("意向1");
        // Builds 40 comma-separated items, "意向1" to "意向40", so the list has more rows than fit and
        // scrolling reuses row views.
        for (int i = 2; i <= 40; i++) items.append(",意向").append(i);
        ad.setIntentionInformation(items.toString());
        Bundle extras = new Bundle();
        extras.putParcelable("AdInfo", ad);
        WebViewActivity web = open(AppTestSupport.server.baseUrl() + "h5/feedback", extras);
        web.findViewById(R.id.iv_ad_logo).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.recyclerview);
        AdDialog.Builder.IntentionInfoAdapter adapter = (AdDialog.Builder.IntentionInfoAdapter) list.getAdapter();
        // Lets pending work and layout finish so the list has rows before the first one is tapped.
        AppTestSupport.settle(0);
        list.getChildAt(0).performClick();
        assertEquals("意向1", adapter.getSelectContent());
        for (int step = 0; step < 20; step++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                String item = ((TextView) row.findViewById(R.id.tv_intention_info)).getText().toString();
                boolean ticked = ((CheckBox) row.findViewById(R.id.tv_select_checkbox)).isChecked();
                // Each visible row's tick must match whether its text is in the adapter's
                // comma-separated selection; the row text is the failure message.
                assertEquals(item, Arrays.asList(adapter.getSelectContent().split(",")).contains(item), ticked);
            }
            // Ten steps of 60 pixels down, then ten back up, so rows leave the screen and return
            // on reused views.
            list.scrollBy(0, step < 10 ? 60 : -60);
            AppTestSupport.settle(0);
        }
        // After the round trip the selection is still just the first item: scrolling neither
        // ticked nor lost anything.
        assertEquals("意向1", adapter.getSelectContent());
    }
}
