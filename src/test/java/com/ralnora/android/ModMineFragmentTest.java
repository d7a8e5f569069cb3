package com.ralnora.android;

import static io.dcloud.H581D6468.AppTestSupport.settle;
import static io.dcloud.H581D6468.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.library.bean.UserBean;
import com.ralnora.android.activity.LoginActivity;
import com.ralnora.android.utils.Utils;

import io.dcloud.H581D6468.AppTestSupport;
import io.dcloud.H581D6468.MainActivity;
import io.dcloud.H581D6468.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The mine tab's account header: logged out, and refreshed from the server when logged in. */
@RunWith(RobolectricTestRunner.class)
public class ModMineFragmentTest {

    @BeforeClass
    public static void startBackend() {
        AppTestSupport.startServer();
    }

    private static View mineTab(MainActivity main) {
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(3);
        settle(500);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ModMineFragment) return fragment.getView();
        }
        throw new AssertionError("no mine tab");
    }

    @Test
    public void loggedOutHeaderOpensLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View mine = mineTab(main);
        assertEquals(main.getString(R.string.login_no), ((TextView) mine.findViewById(R.id.tv_mine_name)).getText().toString());
        mine.findViewById(R.id.cl_mine_info).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedInHeaderIsRefreshedFromTheServer() {
        AppTestSupport.logIn("13800000001");
        UserBean stale = Utils.initUserBean();
        stale.setUserName("旧名字");
        Utils.updateUserBean(stale);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View mine = mineTab(main);
        TextView name = mine.findViewById(R.id.tv_mine_name);
        assertTrue(waitFor(() -> "绿色先锋".equals(name.getText().toString())));
        assertEquals("绿色先锋", Utils.initUserBean().getUserName());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.iv_mine_identify).getVisibility());
    }
}
