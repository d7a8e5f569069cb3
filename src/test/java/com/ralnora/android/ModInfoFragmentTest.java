/*
 * Drives the info tab under Robolectric against the local server: the category tabs, the
 * announcement list, the read count shown on the mine tab, and pull-to-refresh. Most tests open
 * the main screen with MainTabs.open. One test builds MainActivity from an empty intent so that no
 * categories are stored and the tab has to fetch them. The refresh test reuses
 * RankActivityTest.refreshFailsThenComesBackEmpty on the tab's status page.
 */
package com.ralnora.android;

import static io.dcloud.H581D6468.AppTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.library.DBHelper;
import com.ralnora.android.activity.RankActivityTest;
import com.ralnora.android.base.WebViewActivity;

import io.dcloud.H581D6468.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.IOException;

/** The info tab: one announcement list per category; reading one earns points. */
@RunWith(RobolectricTestRunner.class)
public class ModInfoFragmentTest {

    @BeforeClass
    public static void startBackend() {
        startServer();
    }

    @Test
    public void readingAnAnnouncementOpensItAndCountsAsRead() {
        MainActivity main = MainTabs.open("13800000003", "info");
        View tab = MainTabs.tab(main, ModInfoFragment.class);
        assertNotNull(MainTabs.withText(tab, "政策法规"));
        RecyclerView list = tab.findViewById(R.id.rv_list);
        // The list fills after a request, so the row count is awaited before any row is read.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 2));
        assertEquals("低碳生活小贴士：随手关灯",
            ((TextView) list.getChildAt(0).findViewById(R.id.tv_info_title)).getText().toString());

        list.getChildAt(0).performClick();
        Intent web = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The detail address is the configured page address with "101" appended, which is the id
        // the first row is expected to carry.
        assertEquals(DBHelper.findPageDetail("other_info_detail").getPageAddress() + "101",
            web.getBundleExtra("extra").getString("url"));

        main.changeTab("mine");
        TextView read = MainTabs.tab(main, ModMineFragment.class).findViewById(R.id.tv_mine_history_record_number);
        // The mine tab's history counter rises to 1 only after the read has been reported back.
        assertTrue(waitFor(() -> "1".equals(read.getText().toString())));
        settle(0); // the mine tab's other calls end here, not in the next test's start
    }

    @Test
    public void categoriesAreFetchedWhenNoneAreStored() {
        // Built without MainTabs.open, so no categories are stored and the tab must request them.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        main.changeTab("info");
        View tab = MainTabs.tab(main, ModInfoFragment.class);
        assertTrue(waitFor(() -> MainTabs.withText(tab, "科普知识") != null));
        assertNotNull(MainTabs.withText(tab, "低碳资讯"));
    }

    @Test
    public void pullToRefreshEndsWhenItFailsOrComesBackEmpty() throws IOException {
        View tab = MainTabs.tab(MainTabs.open("13800000003", "info"), ModInfoFragment.class);
        View page = tab.findViewById(R.id.hl_status_hint);
        RankActivityTest.refreshFailsThenComesBackEmpty(page, 2);
        // After the empty answer the list must be cleared, not left holding its earlier two rows.
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.rv_list)).getAdapter().getItemCount());
    }
}
