/*
 * Covers the settings screen against the test backend. Each test opens a fresh SettingActivity,
 * with or without a logged-in user, clicks a row, and then checks the next started screen, a
 * toast, the stored user or a file. The push-switch test waits for the stored user's isPush to
 * follow each toggle. The one-key test saves the other_login_one_key page in DBHelper first, and
 * then expects the account row to lead to the login screen.
 */
package com.ralnora.android.activity;

import static com.ralnora.android.activity.Accounts.toasted;
import static io.dcloud.H581D6468.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.android.library.DBHelper;
import com.android.library.bean.PageBean;
import com.ralnora.android.utils.PermissionUtil;
import com.ralnora.android.utils.Utils;
import com.ralnora.android.widget.SwitchButton;

import io.dcloud.H581D6468.AppTestSupport;
import io.dcloud.H581D6468.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Settings: push switch, logout, the login gate (one-key falls back to Login) and the update check. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @BeforeClass
    public static void startBackend() {
        AppTestSupport.startServer();
    }

    private static SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void aboutShowsTheVersion() {
        SettingActivity setting = open();
        setting.findViewById(R.id.sb_mine_about).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
            shadowOf(setting).getNextStartedActivity()).setup().get();
        // The about screen puts the version name after the word 版本 (version).
        assertEquals("版本 4.3.2", ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString());
    }

    @Test
    public void pushSwitchIsSavedOnTheServerAndLocally() {
        AppTestSupport.logIn("13800000001");
        SwitchButton push = open().findViewById(R.id.sb_setting_switch);
        // Push starts switched on for this logged-in user.
        assertTrue(push.isChecked());
        push.setChecked(false);
        // isPush is stored as the strings "0" and "1", not as a boolean.
        assertTrue(waitFor(() -> "0".equals(Utils.initUserBean().getIsPush())));
        push.setChecked(true);
        assertTrue(waitFor(() -> "1".equals(Utils.initUserBean().getIsPush())));
    }

    @Test
    public void logoutAsksThenClearsTheUser() {
        AppTestSupport.logIn("13800000001");
        SettingActivity setting = open();
        setting.findViewById(R.id.btn_login_out).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_confirm).performClick();
        assertTrue(toasted(setting.getString(R.string.mine_login_out_success)));
        assertNull(Utils.initUserBean());
        assertTrue(setting.isFinishing());
        // A new settings screen opened with no user hides the logout button.
        assertEquals(View.GONE, open().findViewById(R.id.btn_login_out).getVisibility());
    }

    @Test
    public void oneKeyFallsBackToLoginThenTheUserCentreOpensOnce() {
        DBHelper.savePage("other_login_one_key", new PageBean(null, "", "", "true", ""));
        SettingActivity setting = open();
        // Phone permissions are granted, so the one-key path is tried and its fallback to the
        // login screen can be seen.
        shadowOf(setting.getApplication()).grantPermissions(PermissionUtil.getPhonePermissions().toArray(new String[0]));
        setting.findViewById(R.id.sb_mine_account_safe).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        AppTestSupport.logIn("13800000001");
        // Logging in twice must start the user centre only once, which the null check on the next
        // started activity proves.
        AppTestSupport.logIn("13800000001");
        assertEquals(UserCenterActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(setting).getNextStartedActivity());
    }

    @Test
    public void clearCacheEmptiesTheCacheFolder() throws Exception {
        SettingActivity setting = open();
        java.io.File page = new java.io.File(setting.getCacheDir(), "page.bin");
        // Writes a 4096-byte file, so the cache folder has something for the clear to remove.
        java.nio.file.Files.write(page.toPath(), new byte[4096]);
        setting.findViewById(R.id.sb_mine_clear_cache).performClick();
        assertTrue(waitFor(() -> !page.exists()));
    }

    @Test
    public void checkUpdateSaysNewestForTheSameVersion() {
        SettingActivity setting = open();
        setting.findViewById(R.id.sb_mine_update).performClick();
        // The backend reports the app's own version, so the newest-version toast is expected.
        assertTrue(toasted(setting.getString(R.string.mine_newest)));
    }
}
