package com.ralnora.android.utils;

import static io.dcloud.H581D6468.AppTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.library.DBHelper;
import com.android.library.bean.PageBean;
import com.ralnora.android.activity.LoginActivity;

import io.dcloud.H581D6468.AppTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

/** The login gate: one-key login falls back to the login screen; the pending action runs once. */
@RunWith(RobolectricTestRunner.class)
public class LoginUtilTest {

    @BeforeClass
    public static void startBackend() {
        AppTestSupport.startServer();
    }

    @Test
    public void oneKeySwitchedOnFallsBackToLoginAndTheActionRunsOnce() {
        PageBean oneKey = new PageBean();
        oneKey.setPageCode("other_login_one_key");
        oneKey.setPageAddress("true");
        DBHelper.savePage("other_login_one_key", oneKey);
        Activity activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(PermissionUtil.getPhonePermissions().toArray(new String[0]));
        AtomicInteger runs = new AtomicInteger();
        LoginUtil.getInstance().goLogin(activity, context -> runs.incrementAndGet());
        settle(0);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        AppTestSupport.logIn("13800000001");
        AppTestSupport.logIn("13800000001");
        assertEquals(1, runs.get());
        assertTrue(Utils.initUserBean() != null);
    }
}
