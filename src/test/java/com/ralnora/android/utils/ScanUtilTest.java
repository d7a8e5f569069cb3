/*
 * Feeds scanner results to ScanUtil.onActivityResult and checks where each kind of content goes:
 * addresses and typed codes open the browser with a URL under "extra", order and bike codes are
 * posted as events, anything else becomes a toast. The Events subscriber is registered around each
 * test, and openedUrl takes the next intent the test page started.
 */
package com.ralnora.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.library.DBHelper;
import com.android.library.EventUtil;
import com.android.library.bean.EventBean;
import com.ralnora.android.constant.Constants;

import io.dcloud.H581D6468.AppTestSupport;
import io.dcloud.H581D6468.SplashActivity;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Routing of what the scanner returns. */
@RunWith(RobolectricTestRunner.class)
public class ScanUtilTest {

    /**
     * Unregistering in tearDown keeps the bus from holding this test's subscriber afterwards.
     */
    private final Events events = new Events();
    private Activity page;

    @BeforeClass
    public static void startBackend() {
        AppTestSupport.startServer();
    }

    @Before
    public void setUp() {
        EventUtil.getInstance().register(events);
        page = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        EventUtil.getInstance().unregister(events);
    }

    private void scan(int requestCode, String content) {
        // Every result arrives as RESULT_OK with the content under "codedContent".
        ScanUtil.onActivityResult(page, requestCode, Activity.RESULT_OK, new Intent().putExtra("codedContent", content));
    }

    private String openedUrl() {
        Intent intent = shadowOf(page).getNextStartedActivity();
        // Null when nothing was started, so a test can assert that a scan opened no page.
        return intent == null ? null : intent.getBundleExtra("extra").getString("url");
    }

    @Test
    public void aScannedWebAddressOpensInTheBrowser() {
        // A leading byte order mark must be dropped before the address is opened.
        scan(Constants.REQ_SCAN_RESULT, "\uFEFFhttp://127.0.0.1/activity?id=5");
        assertEquals("http://127.0.0.1/activity?id=5", openedUrl());
    }

    @Test
    public void typedCodesAndPaymentCodesGoToTheirPages() {
        // Page addresses come from the page tree the splash screen loads, so it runs first and the
        // test waits until "meeting_detail" has one.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(AppTestSupport.waitFor(() -> DBHelper.findPageDetail("meeting_detail").getPageAddress() != null));
        String base = AppTestSupport.server.baseUrl() + "h5/";
        scan(Constants.REQ_SCAN_RESULT, "type=joinCarbonMeeting&meetingId=M1");
        // A "type=" code becomes the query of the meeting page's address.
        assertEquals(base + "meeting_detail?type=joinCarbonMeeting&meetingId=M1", openedUrl());
        scan(Constants.REQ_SCAN_RESULT, "https://qr.95516.com/00010000/abc");
        // This payment-code address is passed whole as the "value" parameter of the wallet scan
        // page.
        assertEquals(base + "wallet_payment_scan?value=https://qr.95516.com/00010000/abc", openedUrl());
        scan(Constants.REQ_SCAN_RESULT, "https://www.mobike.com/download?b=1");
        assertEquals(base + "other_scan_mt_bike", openedUrl());
    }

    @Test
    public void orderAndBikeCodesArePostedAsEvents() {
        scan(Constants.REQ_SCAN_RESULT, "type=exchangingGoods&orderId=O1");
        scan(Constants.REQ_SCAN_RESULT, "type=mallOrderExchange&orderId=O2");
        // The same sixteen-digit form from the two scan request codes gives two different event
        // signs.
        scan(Constants.REQ_SCAN_RESULT, "1234567890123456");
        scan(Constants.REQ_SCAN_BIKE_RESULT, "6543210987654321");
        assertEquals(List.of("WRITE_OFF_SIGN O1", "MALL_WRITE_OFF_SIGN O2", "GREEN_WAY_HIRE_SIGN 1234567890123456",
            "GREEN_WAY_HIRE_MAP_SIGN 6543210987654321"), events.seen);
        assertNull(openedUrl());
    }

    @Test
    public void anythingElseIsShownAndACancelledScanDoesNothing() {
        scan(Constants.REQ_SCAN_RESULT, "hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        // A five-digit code from the bike scan falls through to the toast.
        scan(Constants.REQ_SCAN_BIKE_RESULT, "12345");
        assertEquals("12345", ShadowToast.getTextOfLatestToast());
        // A cancelled result with a null intent must post no event.
        ScanUtil.onActivityResult(page, Constants.REQ_SCAN_RESULT, Activity.RESULT_CANCELED, null);
        assertTrue(events.seen.isEmpty());
    }

    /**
     * Public and static so X5BridgeHandlerUtilTest can reuse it; each event is recorded as its
     * sign and object joined by a space.
     */
    public static class Events {
        public final List<String> seen = new ArrayList<>();

        @Subscribe
        public void on(EventBean event) {
            seen.add(event.sign + " " + event.object);
        }
    }
}
