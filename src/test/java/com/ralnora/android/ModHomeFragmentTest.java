/*
 * Drives the home tab of MainActivity under Robolectric against the local server that startServer
 * launches once per class, then checks what the tab shows and where its taps lead. Each test opens
 * the main screen with MainTabs.open, finds the tab's root view with MainTabs.tab and reads the
 * screen a tap started through MainTabs.next or the activity's shadow. waitFor and settle let the
 * background requests finish before a value is checked. The carbon test also crosses to the green
 * tab, and the scan test builds the capture screen from the intent the tab started and hands its
 * result back to the main screen.
 */
package com.ralnora.android;

import static io.dcloud.H581D6468.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.library.DBHelper;
import com.ralnora.android.activity.*;
import com.ralnora.android.constant.Constants;
import com.ralnora.android.base.WebViewActivity;
import com.ralnora.android.helper.MMkvHelper;
import com.yzq.zxinglibrary.android.CaptureActivity;

import io.dcloud.H581D6468.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The home tab: weather, steps and carbon, mall image, banner and the service grid. */
@RunWith(RobolectricTestRunner.class)
public class ModHomeFragmentTest {

    @BeforeClass
    public static void startBackend() {
        // Runs once before any test in the class, because every test reads data from this server.
        startServer();
    }

    @Test
    public void dashboardShowsWeatherBannerAndServices() {
        // The first argument is the account, which is null in the logged-out tests; the second
        // names the tab to show.
        MainActivity main = MainTabs.open("13800000001", "home");
        View tab = MainTabs.tab(main, ModHomeFragment.class);
        // The text is compared exactly, so any change to the format, such as the degree sign or
        // the spacing, fails here.
        assertEquals("12° ~ 21°", ((TextView) tab.findViewById(R.id.tv_temperature)).getText().toString());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.banner).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.iv_green_mall_bottom).getVisibility());
        RecyclerView services = tab.findViewById(R.id.rv_home_service);
        // Two service groups are expected; the next line reads the second group's inner list by
        // child position, so both rows must already be laid out.
        assertEquals(2, services.getAdapter().getItemCount());
        // the second group: 随手拍 opens the report editor, the third tile is "LowCarbonList"
        ViewGroup group = services.getChildAt(1).findViewById(R.id.rv_home_sub_service);
        group.getChildAt(1).findViewById(R.id.iv_sub_service).performClick();
        assertEquals(ClappingEditActivity.class.getName(), MainTabs.next(main));
        // Indexes start at zero, so this is the group's third tile.
        group.getChildAt(2).findViewById(R.id.iv_sub_service).performClick();
        assertEquals(LowCarbonListActivity.class.getName(), MainTabs.next(main));

        tab.findViewById(R.id.ll_today_carbon).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The expected address is looked up in the same DBHelper page table the app uses, so the
        // check follows that table rather than a fixed URL.
        assertEquals(DBHelper.findPageDetail("carbon_detail").getPageAddress(), web.getBundleExtra("extra").getString("url"));
    }

    @Test
    public void todayCarbonFollowsTheGreenTab() {
        MainActivity main = MainTabs.open("13800000003", "green");
        View green = MainTabs.tab(main, ModGreenLifeFragment.class);
        ViewGroup drops = green.findViewById(R.id.waterview);
        // The drops are added after a request, so the test waits for them before tapping the first
        // one.
        assertTrue(waitFor(() -> drops.getChildCount() > 0));
        drops.getChildAt(0).performClick();
        // Lets the collect request and its follow-up calls run before the tabs are switched.
        settle(1000);
        // Going to home and back to green lets the home figure update; the home tab's view is read
        // afterwards even though green is the tab on screen.
        main.changeTab("home");
        main.changeTab("green");
        TextView today = MainTabs.tab(main, ModHomeFragment.class).findViewById(R.id.tv_today_carbon);
        // Waiting until the value is no longer "0" shows the collected drop has reached the home
        // figure before the two texts are compared.
        assertTrue(waitFor(() -> !"0".equals(today.getText().toString())));
        assertEquals(((TextView) green.findViewById(R.id.tv_top_today_carbon)).getText(), today.getText());
    }

    @Test
    public void loggedOutShowsNoCarbonAndOffersStepSettings() {
        MainActivity main = MainTabs.open(null, "home");
        View tab = MainTabs.tab(main, ModHomeFragment.class);
        assertEquals("0", ((TextView) tab.findViewById(R.id.tv_today_carbon)).getText().toString());
        tab.findViewById(R.id.ll_today_step).performClick();
        assertEquals(SettingStepActivity.class.getName(), MainTabs.next(main));
    }

    @Test
    public void theStepDisplayStopsWhenTheScreenCloses() {
        MainActivity main = MainTabs.open(null, "home");
        TextView step = MainTabs.tab(main, ModHomeFragment.class).findViewById(R.id.tv_today_step);
        // Pauses, stops and destroys the screen before a new step count is stored, so any later
        // copy into the view would have to come from a leftover update.
        MainTabs.controller.pause().stop().destroy();
        MMkvHelper.getInstance().getMMkv().encode("show_step", 4321);
        // Ten seconds of looper time give any periodic update enough time to run at least once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNotEquals("4321", step.getText().toString());
    }

    @Test
    public void theScanIconRoutesTheScannedOrderToItsWriteOff() {
        MainActivity main = MainTabs.open("13800000001", "home");
        MainTabs.tab(main, ModHomeFragment.class).findViewById(R.id.iv_home_scan).performClick();
        // The scan is started for a result, and its request code must be Constants.REQ_SCAN_RESULT
        // so that MainActivity routes the answer to the write-off.
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Constants.REQ_SCAN_RESULT, scan.requestCode);
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        // The first child of the capture screen's content is treated as a form: its first child
        // receives the scanned text, and a click on its second child returns that text.
        ViewGroup form = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        ((TextView) form.getChildAt(0)).setText("type=exchangingGoods&orderId=G202405010001");
        form.getChildAt(1).performClick();
        // Hands the capture screen's result code and data back to the main screen, as if the
        // capture screen had finished.
        shadowOf(main).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        // Passes once the newest dialog's views contain the goods name that belongs to the scanned
        // order.
        assertTrue(waitFor(() -> {
            Dialog writeOff = ShadowDialog.getLatestDialog();
            return writeOff != null && describe(writeOff.getWindow().getDecorView()).contains("环保购物袋");
        }));
    }
}
