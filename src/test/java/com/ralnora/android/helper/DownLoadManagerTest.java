package com.ralnora.android.helper;

import static io.dcloud.H581D6468.AppTestSupport.server;
import static io.dcloud.H581D6468.AppTestSupport.settle;
import static io.dcloud.H581D6468.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import io.dcloud.H581D6468.AppTestSupport;
import io.dcloud.H581D6468.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Upgrade: offered only for a newer version; confirming downloads the package and opens the installer. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadManagerTest {

    @BeforeClass
    public static void startBackend() {
        AppTestSupport.startServer();
    }

    @Test
    public void newerVersionDownloadsAndInstalls() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new DownLoadManager(activity).update(server.baseUrl() + "img/app.apk", "4.4.0", "新功能", false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_ui_confirm).performClick();
        assertTrue(waitFor(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null));
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void sameVersionOffersNothingAndForcedHasNoCancel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new DownLoadManager(activity).update("", "4.3.2", "", false);
        settle(0);
        assertNull(ShadowDialog.getLatestDialog());
        new DownLoadManager(activity).update("", "4.3.10", "", true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(dialog.findViewById(R.id.tv_ui_cancel).isShown());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }
}
