/*
 * Drives the ranking screen against a local test backend that is started once for the class. Each
 * screen is built from an intent whose "extra" bundle picks the tab. The test then finds the
 * pager's shown fragment and checks its list, status hint and refresh header. The tests that
 * expect rows log a user in first, and the test that expects the error hint logs nobody in.
 * refreshFailsThenComesBackEmpty is public and static, so any page with rv_list, rl_refresh and
 * hl_status_hint can run the same refresh scenario; it changes the server.host system property and
 * the server-down switch.
 */
package com.ralnora.android.activity;

import static io.dcloud.H581D6468.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ralnora.android.MainTabs;
import com.ralnora.android.base.BaseFragmentAdapter;
import com.ralnora.android.widget.HintLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;
import com.sun.net.httpserver.HttpServer;

import io.dcloud.H581D6468.AppTestSupport;
import io.dcloud.H581D6468.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The personal carbon ranking, current and history, as the green tab's "more" opens it. */
@RunWith(RobolectricTestRunner.class)
public class RankActivityTest {

    @BeforeClass
    public static void startBackend() {
        startServer();
    }

    /**
     * Wraps the bundle under the key "extra" in an intent for the given screen, and setup() takes
     * the activity through create, start and resume.
     */
    static <T extends Activity> T open(Class<T> screen, Bundle extra) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("extra", extra);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The pager's current page. */
    static View shownPage(Activity screen) {
        ViewPager pager = screen.findViewById(R.id.view_pager);
        // Asks the adapter for the fragment at the current index and returns that fragment's view;
        // restoredPage looks fragments up by tag instead, for use after a recreation.
        return ((BaseFragmentAdapter<?>) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    @Test
    public void historyTabRanksWithMedals() {
        logIn("13800000001");
        Bundle extra = new Bundle();
        // type 1 selects the second page, which the assertion on getCurrentItem checks as index 1.
        extra.putInt("type", 1);
        RankActivity rank = open(RankActivity.class, extra);
        assertEquals(1, ((ViewPager) rank.findViewById(R.id.view_pager)).getCurrentItem());
        RecyclerView list = shownPage(rank).findViewById(R.id.rv_list);
        // The list is expected to show three rows for this user before the rows are inspected.
        assertTrue(waitFor(() -> list.getChildCount() == 3));
        View first = list.getChildAt(0);
        // In the first row the medal image is shown and the numeric rank is hidden, and the name
        // contains "**", so it is masked.
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_rank_order).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.tv_rank_order).getVisibility());
        assertTrue(((TextView) first.findViewById(R.id.tv_rank_name)).getText().toString().contains("**"));
    }

    @Test
    public void failedLoadShowsTheErrorHint() {
        RankActivity rank = open(RankActivity.class, new Bundle());
        HintLayout hint = shownPage(rank).findViewById(R.id.hl_status_hint);
        String error = rank.getString(R.string.status_layout_error_request);
        // Both parts are needed: the hint must be shown, and it must carry the request-error text
        // rather than some other hint text.
        assertTrue(waitFor(() -> hint.isShow() && MainTabs.withText(hint, error) != null));
    }

    @Test
    public void pullToRefreshEndsWhenItFailsOrComesBackEmpty() throws IOException {
        logIn("13800000001");
        // The current ranking page must show 3 rows before the refresh scenario starts.
        refreshFailsThenComesBackEmpty(shownPage(open(RankActivity.class, new Bundle())), 3);
    }

    @Test
    public void rankingSurvivesRecreation() {
        logIn("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankActivity.class).putExtra("extra", new Bundle());
        ActivityController<RankActivity> controller = Robolectric.buildActivity(RankActivity.class, intent).setup();
        // recreate() destroys the activity and rebuilds it from saved state, so the rows are
        // looked for in the restored fragment.
        RecyclerView list = restoredPage(controller.recreate().get()).findViewById(R.id.rv_list);
        assertTrue(waitFor(() -> list.getChildCount() == 3));
    }

    /** The pager's current page after a recreation: the one the system restored, not the adapter's new one. */
    static View restoredPage(FragmentActivity screen) {
        ViewPager pager = screen.findViewById(R.id.view_pager);
        return screen.getSupportFragmentManager()
            .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + pager.getCurrentItem()).getView();
    }

    /**
     * Pulls a list that shows rows to refresh, first with the server down, then with a server that answers an
     * empty page: the header goes back each time, and the empty page shows the no-data hint.
     */
    public static void refreshFailsThenComesBackEmpty(View page, int rows) throws IOException {
        RecyclerView list = page.findViewById(R.id.rv_list);
        assertTrue(waitFor(() -> list.getChildCount() == rows));
        SmartRefreshLayout refresh = page.findViewById(R.id.rl_refresh);
        // Port 0 lets the system pick a free port, which is read back later with
        // getAddress().getPort(); backlog 0 uses the system default.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            // The body has an empty records list both at data.records and at data.page.records, so
            // it reads as an empty page in either shape.
            byte[] body = "{\"code\":200,\"data\":{\"records\":[],\"page\":{\"records\":[]}}}".getBytes(StandardCharsets.UTF_8);
            // The exact byte length is sent, so the client gets a fixed-length response.
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        empty.start();
        try {
            // With the server down the pull must still end, and the list keeps its earlier rows,
            // as the count check right after shows.
            serverDown(true);
            pull(refresh);
            assertEquals(rows, list.getAdapter().getItemCount());
            // The second pull is expected to reach the empty server through this property.
            System.setProperty("server.host", "http://127.0.0.1:" + empty.getAddress().getPort() + "/");
            pull(refresh);
        } finally {
            // Stopping in finally frees the port and clears the down switch even if an assertion
            // inside the try fails.
            empty.stop(0);
            serverDown(false);
        }
        HintLayout hint = page.findViewById(R.id.hl_status_hint);
        assertTrue(hint.isShow());
        assertNotNull(MainTabs.withText(hint, page.getContext().getString(R.string.status_layout_no_data)));
    }

    /** Pulls to refresh as a user does; checks that the header went through refreshing and back. */
    private static void pull(SmartRefreshLayout refresh) {
        // Every new state is recorded, because the final state None is also the state before the
        // pull; only the list shows that Refreshing was passed through.
        List<RefreshState> states = new ArrayList<>();
        refresh.setOnMultiListener(new SimpleMultiListener() {
            @Override
            public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
                states.add(newState);
            }
        });
        // AppTestSupport.pull returns the header's state after the pull, and None means the
        // refresh ended and the header went back.
        assertEquals(RefreshState.None, AppTestSupport.pull(refresh));
        assertTrue(states.contains(RefreshState.Refreshing));
    }
}
