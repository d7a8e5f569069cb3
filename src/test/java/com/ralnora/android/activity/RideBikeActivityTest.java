/*
 * Runs a whole ride against the test backend. Location permissions are granted, the screen is
 * opened through the RideBike detail route, and GPS fixes are fed by calling onLocationChanged on
 * the screen's private gaodeEntity field. Stopping the ride uploads it. The record list then shows
 * the ride, and its row opens RecordShowActivity, whose map callbacks are called by hand. A second
 * test checks that the ride list's refresh header returns to None both with the server down and
 * when the user has no rides.
 */
package com.ralnora.android.activity;

import static io.dcloud.H581D6468.AppTestSupport.settle;
import static io.dcloud.H581D6468.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.ralnora.android.gaode.R;
import com.ralnora.android.gaodelibrary.GaodeEntity;
import com.ralnora.android.utils.Go2Util;

import io.dcloud.H581D6468.AppTestSupport;

import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


/** A ride: start with the countdown, location fixes, stop, upload, the ride list and the ride's replay. */
@RunWith(RobolectricTestRunner.class)
public class RideBikeActivityTest {

    @BeforeClass
    public static void startBackend() {
        AppTestSupport.startServer();
    }

    static RideBikeActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted before the screen is built, so its setup already
        // sees them.
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION");
        Go2Util.startDetailActivity(app, "RideBike");
        Intent intent = shadowOf(app).getNextStartedActivity();
        RideBikeActivity ride = Robolectric.buildActivity(RideBikeActivity.class, intent).setup().get();
        settle(100);
        return ride;
    }

    static void fix(RideBikeActivity ride, double lat, double lng, float accuracy) {
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(accuracy);
        location.setErrorCode(AMapLocation.LOCATION_SUCCESS);
        // gaodeEntity is private, so it is read by reflection, and calling its listener delivers
        // the fix the way the location SDK would.
        GaodeEntity entity = ReflectionHelpers.getField(ride, "gaodeEntity");
        entity.onLocationChanged(location);
    }

    static long mapRenderThreads() {
        // GLSurfaceView names its render threads starting with "GLThread", so the count before and
        // after the replay shows whether that screen's renderer ended.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("GLThread")).count();
    }

    @Test
    public void aRideIsTimedMeasuredAndUploaded() {
        AppTestSupport.logIn("13800000002");
        RideBikeActivity ride = open();
        ShadowDialog.getLatestDialog().dismiss(); // the introduction
        fix(ride, 26.0800, 119.3000, 10);

        TextView start = ride.findViewById(R.id.startBtn);
        start.performClick();
        // settle(5000) lets the start countdown run out, after which the button reads ride_end.
        settle(5000);
        assertEquals(ride.getString(R.string.ride_end), start.getText().toString());
        ride.onBackPressed();
        assertEquals("请先停止骑行，再退出~", ShadowToast.getTextOfLatestToast());

        // 0.01 degree of latitude is about 1.11 km, since a meridian degree is about 111 km; the
        // stop dialog rounds this to 1.1.
        fix(ride, 26.0900, 119.3000, 10);  // about 1.1 km north
        // If this fix were counted, the total would be about 2.2 km and the message check below
        // would fail.
        fix(ride, 26.1000, 119.3000, 500); // too coarse: not counted
        start.performClick();
        // Cancelling the stop dialog keeps the ride going, so the back press that follows is still
        // refused.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_cancel).performClick();
        ride.onBackPressed(); // still riding
        assertFalse(ride.isFinishing());
        start.performClick();
        Dialog stop = ShadowDialog.getLatestDialog();
        String message = ((TextView) stop.findViewById(R.id.tv_message_message)).getText().toString();
        assertTrue(message, message.startsWith("您已骑行1.1公里"));
        stop.findViewById(R.id.tv_ui_confirm).performClick();
        assertEquals(ride.getString(R.string.ride_start), start.getText().toString());

        ride.findViewById(R.id.recordBtn).performClick();
        Intent list = shadowOf(ride).getNextStartedActivity();
        assertEquals(RecordMapListActivity.class.getName(), list.getComponent().getClassName());
        RecordMapListActivity records = Robolectric.buildActivity(RecordMapListActivity.class, list).setup().get();
        RecyclerView rows = records.findViewById(R.id.rv_list);
        // A single row is expected: the ride that was just stopped and uploaded.
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == 1));

        // a tap on the ride's row opens the replay of the track saved under its order id
        rows.getChildAt(0).performClick();
        Intent replay = shadowOf(records).getNextStartedActivity();
        assertEquals(RecordShowActivity.class.getName(), replay.getComponent().getClassName());
        long renderers = mapRenderThreads();
        ActivityController<RecordShowActivity> shown = Robolectric.buildActivity(RecordShowActivity.class, replay).setup();
        RecordShowActivity show = shown.get();
        show.onMapLoaded(); // AMap calls it once its native renderer has drawn the map
        assertTrue(waitFor(() -> ReflectionHelpers.getField(show, "mOriginLatLngList") != null));
        // The fix before start and the coarse fix are both left out, so the saved track is the
        // single point 26.0900, 119.3000.
        assertEquals(Collections.singletonList(new LatLng(26.0900, 119.3000)), ReflectionHelpers.getField(show, "mOriginLatLngList"));
        // the correction finds no points; the corrected-trace choice then shows nothing
        show.onFinished(1, Collections.emptyList(), 0, 0);
        show.findViewById(R.id.record_show_activity_grasp_radio_button).performClick();
        // closing the replay ends its map's render thread
        shown.pause().stop().destroy();
        assertTrue(waitFor(() -> mapRenderThreads() == renderers));

        // a ride made on another phone has no track here
        replay.putExtra(RecordMapListActivity.RECORD_ID, "from-another-phone");
        Robolectric.buildActivity(RecordShowActivity.class, replay).setup().get().onMapLoaded();
        assertTrue(waitFor(() -> "没有记录到路径".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void theRideListStopsRefreshingWhenItFailsOrHasNoRides() {
        AppTestSupport.logIn("13800000003"); // no rides yet
        RecordMapListActivity records = Robolectric.buildActivity(RecordMapListActivity.class).setup().get();
        SmartRefreshLayout refresh = records.findViewById(R.id.rl_refresh);
        // settle(0) is called so the initial load is handled before the server is switched off.
        settle(0);
        AppTestSupport.serverDown(true);
        RefreshState failed = AppTestSupport.pull(refresh);
        // The switch is cleared before the assertion, so a failing check does not leave the server
        // down.
        AppTestSupport.serverDown(false);
        assertEquals(RefreshState.None, failed);
        // With the server up and no rides for this user, the refresh must also end at None.
        assertEquals(RefreshState.None, AppTestSupport.pull(refresh));
    }
}
