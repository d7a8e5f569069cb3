/*
 * Tests for the list of clean-plate check records. The list first shows its no-data hint. A record
 * is then posted directly to the backend through EasyHttp, and after a pause and resume the list
 * shows it. An EventUtil event changes the row's status, the detail screen shows the same status
 * and one image, and a pull that fails leaves the row in place.
 */
package com.ralnora.android.activity;

import static io.dcloud.H581D6468.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.library.EventUtil;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.ralnora.android.MainTabs;
import com.ralnora.android.adapter.LowBehaviorAdapter;
import com.ralnora.android.variable.Variable;
import com.ralnora.android.widget.HintLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import io.dcloud.H581D6468.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/** The low-carbon behaviour records (clean-plate checks) and their detail. */
@RunWith(RobolectricTestRunner.class)
public class LowCarbonListActivityTest {

    @BeforeClass
    public static void startBackend() {
        startServer();
    }

    private static String status(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aCheckIsListedMarkedAndOpened() {
        logIn("13800000002");
        ActivityController<LowCarbonListActivity> controller = Robolectric.buildActivity(LowCarbonListActivity.class).setup();
        LowCarbonListActivity screen = controller.get();
        HintLayout hint = screen.findViewById(R.id.hl_status_hint);
        // MainTabs.withText looks inside the hint layout for a view with the no-data text; a
        // non-null result means the empty state is shown.
        assertTrue(waitFor(() -> MainTabs.withText(hint, screen.getString(R.string.status_layout_no_data)) != null));
        SmartRefreshLayout refresh = screen.findViewById(R.id.rl_refresh);
        assertEquals(RefreshState.None, pull(refresh));

        // a clean-plate photo, as the plate camera sends it
        String jpeg = Base64.encodeToString(new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, 0}, Base64.NO_WRAP);
        // A one-element array, because the anonymous callback can only change a captured local
        // through an object it holds.
        boolean[] sent = {false};
        // Posts the check as the logged-in user (Variable.USER_ID), with the encoded bytes as the
        // annex.
        EasyHttp.post(screen).api("ylkj-aums/api/v1/credentials-check/credentials-check-clean-plate")
            .json(Map.of("actId", Variable.USER_ID, "annexUrl", jpeg))
            .request(new HttpCallback<String>(null) {
                @Override
                public void onSucceed(String result) {
                    sent[0] = true;
                }
            });
        assertTrue(waitFor(() -> sent[0]));
        // Pausing and resuming is what makes the screen load the new record; without it the list
        // would stay empty.
        controller.pause().resume();
        RecyclerView list = screen.findViewById(R.id.rv_list);
        assertTrue(waitFor(() -> list.getChildCount() == 1));
        // A newly posted check is shown with the "reviewed" status string.
        assertEquals(screen.getString(R.string.low_verify_status_reviewed), status(screen, R.id.low_action_verify));

        String checkId = ((LowBehaviorAdapter) list.getAdapter()).getItem(0).getCheckId();
        // The event carries the record's checkId, and the screen is expected to switch that row to
        // the "review" status.
        EventUtil.getInstance().post("LOW_CARBON_UPLOAD_SIGN", "CITY_MANAGE_ACTION", checkId);
        String review = screen.getString(R.string.low_verify_status_review);
        assertTrue(waitFor(() -> review.equals(status(screen, R.id.low_action_verify))));

        list.getChildAt(0).performClick();
        // The detail screen is built from the intent the row click started, so it shows the record
        // that was tapped.
        LowCarbonDetailActivity shown = Robolectric.buildActivity(LowCarbonDetailActivity.class,
            shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals(review, status(shown, R.id.tv_low_verify_status));
        assertEquals(1, ((RecyclerView) shown.findViewById(R.id.low_upload_image_view)).getAdapter().getItemCount());

        // a pull that fails stops; the row stays
        serverDown(true);
        RefreshState failed = pull(refresh);
        serverDown(false);
        assertEquals(RefreshState.None, failed);
        // After the failed pull the adapter still holds its one row.
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
