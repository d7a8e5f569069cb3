/*
 * Opens the main screen on the green tab through MainTabs with a logged-in test phone and checks
 * the carbon account views against the test backend's data. Tests read values by view id, wait
 * with waitFor until lists have loaded, and check navigation through the intents of started
 * activities and their "extra" bundle. The last test pauses the screen, logs out and resumes, then
 * expects the pager back on its first page.
 */
package com.ralnora.android;

import static io.dcloud.H581D6468.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.*;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.library.DBHelper;
import com.ralnora.android.activity.*;
import com.ralnora.android.base.WebViewActivity;
import com.ralnora.android.utils.LoginUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.dcloud.H581D6468.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The green-life tab: personal and enterprise carbon account, drops, rankings, entries. */
@RunWith(RobolectricTestRunner.class)
public class ModGreenLifeFragmentTest {

    @BeforeClass
    public static void startBackend() {
        startServer();
    }

    /**
     * A ClassCastException here means the id names a view that is not a TextView.
     */
    private static String text(View tab, int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheAccountRankAndEnterprise() {
        View tab = MainTabs.tab(MainTabs.open("13800000001", "green"), ModGreenLifeFragment.class);
        // Waits until the enterprise ranking has rows; the checks below read the other views
        // without waiting.
        assertTrue(waitFor(() -> ((RecyclerView) tab.findViewById(R.id.rv_enterprise_rank)).getAdapter().getItemCount() > 0));
        assertEquals("绿色先锋", text(tab, R.id.tv_green_name));
        // Four carbon items and three rank rows are what the backend returns for this account.
        assertEquals(4, ((RecyclerView) tab.findViewById(R.id.rv_carbon)).getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) tab.findViewById(R.id.rv_rank)).getAdapter().getItemCount());
        assertEquals("示例科技有限公司", text(tab, R.id.tv_green_enterprise_name));
        assertEquals("860", text(tab, R.id.tv_green_enterprise_blue_carbon));
        // The enterprise tab switches sections in place: the personal section hides and the
        // enterprise one shows.
        tab.findViewById(R.id.tv_green_enterprise_tab).performClick();
        assertEquals(View.GONE, tab.findViewById(R.id.ll_green_person).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_green_enterprise).getVisibility());
    }

    @Test
    public void tappingADropClaimsItsPoints() {
        View tab = MainTabs.tab(MainTabs.open("13800000002", "green"), ModGreenLifeFragment.class);
        ViewGroup drops = tab.findViewById(R.id.waterview);
        assertTrue(waitFor(() -> drops.getChildCount() > 0));
        int total = Integer.parseInt(text(tab, R.id.tv_total_carbon));
        TextView drop = (TextView) drops.getChildAt(0);
        // A drop's first text line is its points; text starting "12\n" gives 12.
        int points = Integer.parseInt(drop.getText().toString().split("\n")[0]);
        drop.performClick();
        // After the claim a pull-to-refresh reloads the account; with a total of 300 and a
        // 12-point drop the total must become "312", and today's carbon must be 12.
        settle(1000);
        ((SmartRefreshLayout) tab.findViewById(R.id.smartRefreshLayout)).autoRefresh();
        assertTrue(waitFor(() -> text(tab, R.id.tv_total_carbon).equals(String.valueOf(total + points))));
        assertEquals(String.valueOf(points), text(tab, R.id.tv_top_today_carbon));
    }

    @Test
    public void totalAndTodayCarbonOpenTheDetails() {
        MainActivity main = MainTabs.open("13800000001", "green");
        View tab = MainTabs.tab(main, ModGreenLifeFragment.class);
        for (int id : new int[] {R.id.ll_total_carbon, R.id.ll_today_carbon}) {
            // Clearing the queue makes the intent read below belong to this click, not to an
            // earlier click or to opening the screen.
            shadowOf(main).clearNextStartedActivities();
            tab.findViewById(id).performClick();
            Intent web = shadowOf(main).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            // Both entries open the same "carbon_detail" address from the page registry loaded at
            // start.
            assertEquals(DBHelper.findPageDetail("carbon_detail").getPageAddress(), web.getBundleExtra("extra").getString("url"));
        }
    }

    @Test
    public void moreRankOpensTheSelectedTab() {
        MainActivity main = MainTabs.open("13800000001", "green");
        View tab = MainTabs.tab(main, ModGreenLifeFragment.class);
        // The enterprise "more" link turning visible marks the rank data as loaded.
        assertTrue(waitFor(() -> tab.findViewById(R.id.tv_green_enterprise_more_rank).getVisibility() == View.VISIBLE));
        ((ViewGroup) ((ViewGroup) tab.findViewById(R.id.person_rank_tabs)).getChildAt(0)).getChildAt(1).performClick();
        // The second rank tab, selected just above, switches the count text to the history
        // ranking.
        assertTrue(waitFor(() -> text(tab, R.id.tv_rank_count).startsWith("您的历史排名")));
        shadowOf(main).clearNextStartedActivities();
        tab.findViewById(R.id.tv_green_more_rank).performClick();
        Intent rank = shadowOf(main).getNextStartedActivity();
        assertEquals(RankActivity.class.getName(), rank.getComponent().getClassName());
        // Type 1 matches that second tab being selected when "more" is tapped.
        assertEquals(1, rank.getBundleExtra("extra").getInt("type"));
        tab.findViewById(R.id.tv_green_enterprise_more_rank).performClick();
        // The enterprise "more" link passes the enterprise's id, "e1" in the backend data.
        assertEquals("e1", shadowOf(main).getNextStartedActivity().getBundleExtra("extra").getString("enterpriseId"));
    }

    @Test
    public void userLoggedOutMeanwhileIsSentHome() {
        MainActivity main = MainTabs.open("13800000001", "green");
        // The logout happens while the screen is paused, so only the resume can notice it.
        MainTabs.controller.pause();
        LoginUtil.getInstance().goLoginOut(main);
        MainTabs.controller.resume();
        settle(0);
        // The pager must be back on item 0, the home page.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
    }
}
