/*
 * Drives the mine tab under Robolectric against the local server: the profile header, the
 * favourite and history counters, the configured menu, and the entries that ask for login first.
 * The private helpers build the list screen the tab started, wait until it shows a given number of
 * rows, read a row's title, and poll a counter's text. The history test first reads both info
 * items through the info tab, waiting for the counter to rise after each one, and then opens the
 * history and favourites lists from the mine tab.
 */
package com.ralnora.android;

import static io.dcloud.H581D6468.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.*;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.library.DBHelper;

import com.ralnora.android.activity.*;

import io.dcloud.H581D6468.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The mine tab: profile header, counters, the configured menu, login-gated entries. */
@RunWith(RobolectricTestRunner.class)
public class ModMineFragmentTest {

    @BeforeClass
    public static void startBackend() {
        startServer();
    }

    @Test
    public void showsTheUserAndTheConfiguredMenu() {
        MainActivity main = MainTabs.open("13800000001", "mine");
        View tab = MainTabs.tab(main, ModMineFragment.class);
        TextView name = tab.findViewById(R.id.tv_mine_name);
        // The name arrives with a request after the tab opens, so it is polled rather than read
        // once.
        assertTrue(waitFor(() -> "绿色先锋".equals(name.getText().toString())));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.iv_mine_identify).getVisibility());
        ViewGroup menu = tab.findViewById(R.id.ll_mine_item);
        // The menu comes from configuration: two rows, and the first of them holds three entries.
        assertEquals(2, menu.getChildCount());
        assertEquals(3, ((ViewGroup) menu.getChildAt(0)).getChildCount());

        ((ViewGroup) menu.getChildAt(0)).getChildAt(0).performClick(); // "低碳行为"
        assertEquals(LowCarbonListActivity.class.getName(), MainTabs.next(main));
        tab.findViewById(R.id.cl_mine_info).performClick();
        assertEquals(UserCenterActivity.class.getName(), MainTabs.next(main));
    }

    @Test
    public void loggedOutShowsNoUserAndAsksToLogIn() throws Exception {
        MainActivity main = MainTabs.open(null, "mine");
        View tab = MainTabs.tab(main, ModMineFragment.class);
        assertEquals(main.getString(R.string.login_no), ((TextView) tab.findViewById(R.id.tv_mine_name)).getText().toString());
        waitOutClickGuard(); // another test may have tapped the profile a moment ago
        tab.findViewById(R.id.cl_mine_info).performClick();
        assertEquals(LoginActivity.class.getName(), MainTabs.next(main));
    }

    /** The list screen the tab started, once it shows this many rows. */
    private static FavorNewsListActivity openList(MainActivity main, Class<? extends FavorNewsListActivity> screen, int size) {
        // Builds the list from the intent MainActivity started most recently, so the tap that
        // opens it must come right before this call.
        FavorNewsListActivity list = Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
        // Returns only after the adapter holds exactly size rows, which makes a later title or
        // click read rows that exist.
        assertTrue(waitFor(() -> rows(list).getAdapter().getItemCount() == size));
        return list;
    }

    private static RecyclerView rows(FavorNewsListActivity list) {
        return list.findViewById(R.id.rv_list);
    }

    private static String title(FavorNewsListActivity list, int row) {
        return ((TextView) rows(list).getChildAt(row).findViewById(R.id.tv_info_title)).getText().toString();
    }

    private static boolean counted(View tab, int id, String count) {
        // Polls the counter until its text equals count, and returns false if waitFor gives up
        // first.
        return waitFor(() -> count.equals(((TextView) tab.findViewById(id)).getText().toString()));
    }

    @Test
    public void favouritesAskForLoginThenListTheStarterAccountsItems() {
        MainActivity main = MainTabs.open(null, "mine");
        View tab = MainTabs.tab(main, ModMineFragment.class);
        tab.findViewById(R.id.ll_mine_collect).performClick();
        assertEquals(LoginActivity.class.getName(), MainTabs.next(main));
        // After this login, openList takes the next started activity, which must be the favourites
        // list.
        logIn("13800000001");
        assertEquals("绿色出行，从骑行开始", title(openList(main, FavorNewsListActivity.class, 2), 0));
        // Switching away and back lets the mine tab reload its counters.
        main.changeTab("home");
        main.changeTab("mine");
        assertTrue(counted(tab, R.id.tv_mine_collect_number, "2"));
    }

    @Test
    public void historyListsTheReadItemsNewestFirstAndNoFavouritesShowTheEmptyHint() {
        MainActivity main = MainTabs.open("13800000003", "info");
        for (int row = 0; row < 2; row++) { // each read is counted before the next
            main.changeTab("info");
            RecyclerView news = MainTabs.tab(main, ModInfoFragment.class).findViewById(R.id.rv_list);
            assertTrue(waitFor(() -> news.getAdapter().getItemCount() == 2));
            news.getChildAt(row).performClick();
            main.changeTab("mine");
            // The expected count is 1 after the first read and 2 after the second.
            assertTrue(counted(MainTabs.tab(main, ModMineFragment.class), R.id.tv_mine_history_record_number, "" + (row + 1)));
        }
        View tab = MainTabs.tab(main, ModMineFragment.class);
        // Drops the screens started by the reads, so openList picks up the history screen and not
        // an earlier web page.
        shadowOf(main).clearNextStartedActivities();
        tab.findViewById(R.id.ll_mine_history_record).performClick();
        FavorNewsListActivity history = openList(main, HistoryNewsListActivity.class, 2);
        // Newest first: the item read second heads the list, and the item read first is at row 1.
        assertEquals("绿色出行，从骑行开始", title(history, 0));
        assertEquals("低碳生活小贴士：随手关灯", title(history, 1));
        rows(history).getChildAt(1).performClick();
        Intent web = shadowOf(history).getNextStartedActivity();
        // Row 1 is the first info item, so its page address ends in "101".
        assertEquals(DBHelper.findPageDetail("other_info_detail").getPageAddress() + "101", web.getBundleExtra("extra").getString("url"));

        tab.findViewById(R.id.ll_mine_collect).performClick();
        FavorNewsListActivity none = openList(main, FavorNewsListActivity.class, 0);
        // With zero rows, the list screen must show the no-data hint text.
        assertTrue(waitFor(() -> MainTabs.withText(none.getWindow().getDecorView(), main.getString(R.string.status_layout_no_data)) != null));
    }
}
