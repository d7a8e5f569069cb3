package com.ralnora.android.activity;

import static io.dcloud.H581D6468.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ralnora.android.MainTabs;
import com.ralnora.android.base.BaseFragmentAdapter;
import com.ralnora.android.widget.HintLayout;

import io.dcloud.H581D6468.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** The personal carbon ranking, current and history, as the green tab's "more" opens it. */
@RunWith(RobolectricTestRunner.class)
public class RankActivityTest {

    @BeforeClass
    public static void startBackend() {
        startServer();
    }

    static <T extends Activity> T open(Class<T> screen, Bundle extra) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("extra", extra);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The pager's current page. */
    static View shownPage(Activity screen) {
        ViewPager pager = screen.findViewById(R.id.view_pager);
        return ((BaseFragmentAdapter<?>) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    @Test
    public void historyTabRanksWithMedals() {
        logIn("13800000001");
        Bundle extra = new Bundle();
        extra.putInt("type", 1);
        RankActivity rank = open(RankActivity.class, extra);
        assertEquals(1, ((ViewPager) rank.findViewById(R.id.view_pager)).getCurrentItem());
        RecyclerView list = shownPage(rank).findViewById(R.id.rv_list);
        assertTrue(waitFor(() -> list.getChildCount() == 3));
        View first = list.getChildAt(0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_rank_order).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.tv_rank_order).getVisibility());
        assertTrue(((TextView) first.findViewById(R.id.tv_rank_name)).getText().toString().contains("**"));
    }

    @Test
    public void failedLoadShowsTheErrorHint() {
        RankActivity rank = open(RankActivity.class, new Bundle());
        HintLayout hint = shownPage(rank).findViewById(R.id.hl_status_hint);
        String error = rank.getString(R.string.status_layout_error_request);
        assertTrue(waitFor(() -> hint.isShow() && MainTabs.withText(hint, error) != null));
    }
}
