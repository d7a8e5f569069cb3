package com.ralnora.android;

import static io.dcloud.H581D6468.AppTestSupport.*;
import static org.junit.Assert.*;

import android.view.*;
import android.widget.TextView;

import com.ralnora.android.activity.*;

import io.dcloud.H581D6468.*;

import org.junit.*;
import org.junit.runner.RunWith;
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
        assertTrue(waitFor(() -> "绿色先锋".equals(name.getText().toString())));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.iv_mine_identify).getVisibility());
        ViewGroup menu = tab.findViewById(R.id.ll_mine_item);
        assertEquals(2, menu.getChildCount());
        assertEquals(3, ((ViewGroup) menu.getChildAt(0)).getChildCount());

        ((ViewGroup) menu.getChildAt(0)).getChildAt(0).performClick(); // "低碳行为"
        assertEquals(LowCarbonListActivity.class.getName(), MainTabs.next(main));
        tab.findViewById(R.id.cl_mine_info).performClick();
        assertEquals(UserCenterActivity.class.getName(), MainTabs.next(main));
    }

    @Test
    public void loggedOutShowsNoUserAndAsksToLogIn() {
        MainActivity main = MainTabs.open(null, "mine");
        View tab = MainTabs.tab(main, ModMineFragment.class);
        assertEquals(main.getString(R.string.login_no), ((TextView) tab.findViewById(R.id.tv_mine_name)).getText().toString());
        tab.findViewById(R.id.cl_mine_info).performClick();
        assertEquals(LoginActivity.class.getName(), MainTabs.next(main));
    }
}
