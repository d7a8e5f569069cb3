/*
 * Tests for the share sheet that Go2Util opens for a "web" share carrying a title and a URL. A
 * blank activity starts the sheet, and the sheet is built from the intent that activity recorded.
 * Taps on positions in its five-item list check which missing client each position reports and
 * whether the sheet closes. A lifecycle test checks that destroying the sheet ends its EventBus
 * registration.
 */
package com.ralnora.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnora.android.compshare.R;
import com.ralnora.android.utils.Go2Util;

import io.dcloud.H581D6468.AppTestSupport;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The share sheet. WeChat's served SDK finds no WeChat; the QQ and Weibo stand-ins report no client. */
@RunWith(RobolectricTestRunner.class)
public class CompShareActivityTest {

    @BeforeClass
    public static void startBackend() {
        AppTestSupport.startServer();
    }

    private static CompShareActivity openSheet() {
        return sheet().setup().get();
    }

    /**
     * Returns the controller before setup, so the lifecycle test can drive each stage itself;
     * openSheet simply runs setup on it.
     */
    private static ActivityController<CompShareActivity> sheet() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("title", "低碳生活");
        bundle.putString("content_url", "http://127.0.0.1/share");
        Go2Util.goShareActivity(page, "web", bundle);
        return Robolectric.buildActivity(CompShareActivity.class, shadowOf(page).getNextStartedActivity());
    }

    /**
     * The list is laid out first through ChatActivityTest.layout, because its children exist only
     * once it has been laid out; the position indexes those laid-out children.
     */
    private static View target(CompShareActivity sheet, int position) {
        RecyclerView list = sheet.findViewById(R.id.recyclerview);
        ChatActivityTest.layout(list);
        return list.getChildAt(position);
    }

    @Test
    public void weChatWithoutTheClientSaysSoAndCloses() {
        CompShareActivity sheet = openSheet();
        assertEquals(5, ((RecyclerView) sheet.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        // Position 0 reports that the WeChat client is missing and finishes the sheet, unlike
        // positions 2 and 4.
        target(sheet, 0).performClick();
        assertEquals(sheet.getString(R.string.install_wx_client), ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void qqAndWeiboReportNoClientAndTheSheetStaysUntilCancel() {
        CompShareActivity sheet = openSheet();
        target(sheet, 2).performClick();
        assertEquals(sheet.getString(R.string.install_qq_client), ShadowToast.getTextOfLatestToast());
        // Each click replaces the latest toast, so the toast is checked right after each click.
        target(sheet, 4).performClick();
        assertEquals("请安装微博客户端", ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isFinishing());
        sheet.findViewById(R.id.tv_share_cancel).performClick();
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void aSheetDestroyedWithoutFinishingNoLongerListensForShares() {
        ActivityController<CompShareActivity> controller = sheet().setup();
        assertTrue(EventBus.getDefault().isRegistered(controller.get()));
        // as when the system reclaims it or it is rotated
        controller.pause().stop().destroy();
        // controller.get still returns the destroyed instance, so the check is made on the same
        // object that was registered.
        assertFalse(EventBus.getDefault().isRegistered(controller.get()));
    }
}
