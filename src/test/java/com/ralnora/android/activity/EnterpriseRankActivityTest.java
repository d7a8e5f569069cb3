/*
 * Tests for the enterprise ranking screen, which is opened through RankActivityTest helpers with
 * an "enterpriseId" extra. With "type" 1 the screen shows the enterprise list, ranked by coin;
 * page 0 lists members whose names are masked with "**". The other tests cover a pull that fails
 * or comes back empty, and a ranking that is loaded again after the activity is recreated.
 */
package com.ralnora.android.activity;

import static io.dcloud.H581D6468.AppTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import io.dcloud.H581D6468.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/** The enterprise ranking: members by carbon integral, and enterprises by blue-green coin. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseRankActivityTest {

    @BeforeClass
    public static void startBackend() {
        startServer();
    }

    /**
     * Reads the name label of a laid-out child, so the row must already be on screen; a missing
     * row throws a NullPointerException.
     */
    private static String name(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_rank_name)).getText().toString();
    }

    @Test
    public void ranksMembersAndEnterprises() {
        logIn("13800000001");
        Bundle extra = new Bundle();
        extra.putString("enterpriseId", "e1");
        extra.putInt("type", 1);
        EnterpriseRankActivity rank = RankActivityTest.open(EnterpriseRankActivity.class, extra);
        RecyclerView coins = RankActivityTest.shownPage(rank).findViewById(R.id.rv_list);
        // The backend is expected to return exactly two enterprises, with the first named below
        // and showing 1020.
        assertTrue(waitFor(() -> coins.getChildCount() == 2));
        assertEquals("绿色能源有限公司", name(coins, 0));
        assertEquals("1020", ((TextView) coins.getChildAt(0).findViewById(R.id.tv_rank_integral)).getText().toString());

        ((ViewPager) rank.findViewById(R.id.view_pager)).setCurrentItem(0);
        // shownPage is called again after the page switch, so it resolves the page that is now
        // current.
        RecyclerView members = RankActivityTest.shownPage(rank).findViewById(R.id.rv_list);
        assertTrue(waitFor(() -> members.getChildCount() == 2));
        assertTrue(name(members, 0).contains("**"));
    }

    @Test
    public void pullToRefreshEndsWhenItFailsOrComesBackEmpty() throws IOException {
        logIn("13800000001");
        Bundle extra = new Bundle();
        extra.putString("enterpriseId", "e1");
        // No "type" extra is given here, so the helper works on whichever page the screen opens on
        // by default.
        RankActivityTest.refreshFailsThenComesBackEmpty(
            RankActivityTest.shownPage(RankActivityTest.open(EnterpriseRankActivity.class, extra)), 2);
    }

    @Test
    public void rankingSurvivesRecreation() {
        logIn("13800000001");
        Bundle extra = new Bundle();
        extra.putString("enterpriseId", "e1");
        extra.putInt("type", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnterpriseRankActivity.class).putExtra("extra", extra);
        // recreate destroys the activity and builds it again from the same intent, so the page is
        // looked up through restoredPage rather than shownPage.
        EnterpriseRankActivity rank = Robolectric.buildActivity(EnterpriseRankActivity.class, intent).setup().recreate().get();
        RecyclerView coins = RankActivityTest.restoredPage(rank).findViewById(R.id.rv_list);
        assertTrue(waitFor(() -> coins.getChildCount() == 2));
        assertEquals("绿色能源有限公司", name(coins, 0));
    }
}
