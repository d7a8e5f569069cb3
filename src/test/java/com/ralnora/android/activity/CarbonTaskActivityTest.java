/*
 * Opens the green tab as a logged-in user, taps its task entry and builds CarbonTaskActivity from
 * the intent the tab started. It then checks the grouped rule list and that tapping a rule opens
 * WebViewActivity. The list is filled by a request, so its size is awaited before the rows are
 * read.
 */
package com.ralnora.android.activity;

import static io.dcloud.H581D6468.AppTestSupport.startServer;
import static io.dcloud.H581D6468.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnora.android.MainTabs;
import com.ralnora.android.ModGreenLifeFragment;
import com.ralnora.android.base.WebViewActivity;
import com.ralnora.android.greenlife.R;

import io.dcloud.H581D6468.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The green tab's task list: the carbon rules in their groups, each opening its rule page. */
@RunWith(RobolectricTestRunner.class)
public class CarbonTaskActivityTest {

    @BeforeClass
    public static void startBackend() {
        startServer();
    }

    @Test
    public void listsTheRulesByGroupAndOpensARule() {
        MainActivity main = MainTabs.open("13800000001", "green");
        MainTabs.tab(main, ModGreenLifeFragment.class).findViewById(R.id.ll_green_task).performClick();
        CarbonTaskActivity tasks = Robolectric.buildActivity(CarbonTaskActivity.class,
            shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = tasks.findViewById(R.id.rv_list);
        // The wait's result is not asserted here; the next line reports the actual count if the
        // wait ran out.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(3, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertNotNull(MainTabs.withText(first, "日常任务"));
        RecyclerView rules = first.findViewById(R.id.rv_carbon_subtask);
        // The first group must lay out two rule rows, and a tap on the first must start the web
        // page screen.
        assertEquals(2, rules.getChildCount());
        rules.getChildAt(0).performClick();
        assertEquals(WebViewActivity.class.getName(), MainTabs.next(tasks));
    }
}
