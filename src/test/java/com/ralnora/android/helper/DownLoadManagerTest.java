/*
 * Checks the upgrade prompt of DownLoadManager.update: whether a dialog appears for a given
 * version, that the prompt cannot be dismissed, and that confirming downloads the package from the
 * local backend and starts an installer activity.
 */
package com.ralnora.android.helper;

import static io.dcloud.H581D6468.AppTestSupport.server;
import static io.dcloud.H581D6468.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import io.dcloud.H581D6468.AppTestSupport;
import io.dcloud.H581D6468.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Upgrade: offered only for a newer version (forced: no way out); confirming downloads and opens the installer. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadManagerTest {

    @BeforeClass
    public static void startBackend() {
        AppTestSupport.startServer();
    }

    @Test
    public void onlyANewerVersionIsOfferedThenInstalled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With version "4.3.2" and an empty address and notes, no dialog may appear at all.
        new DownLoadManager(activity).update("", "4.3.2", "", true);
        assertNull(ShadowDialog.getLatestDialog());
        new DownLoadManager(activity).update(server.baseUrl() + "files/app-release.apk", "4.3.10", "新功能", true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No cancel button is visible, and back leaves the dialog showing.
        assertFalse(dialog.findViewById(R.id.tv_ui_cancel).isShown());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_ui_confirm).performClick();
        // The download finishes off the main thread, so waitFor runs the looper until an activity
        // start is queued; peeking leaves it for the next line to take.
        assertTrue(waitFor(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null));
        assertEquals("application/vnd.android.package-archive", shadowOf(activity.getApplication()).getNextStartedActivity().getType());
    }
}
