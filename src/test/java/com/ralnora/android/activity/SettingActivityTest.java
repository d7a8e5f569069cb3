package com.ralnora.android.activity;

import static io.dcloud.H581D6468.AppTestSupport.settle;
import static io.dcloud.H581D6468.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.android.library.bean.UserBean;
import com.ralnora.android.utils.Utils;
import com.ralnora.android.variable.Variable;
import com.ralnora.android.widget.SwitchButton;

import io.dcloud.H581D6468.AppTestSupport;
import io.dcloud.H581D6468.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings: push switch, logout, the login gate with its pending target, and the update check. */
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
    public void pushSwitchIsSavedOnTheServerAndLocally() {
        AppTestSupport.logIn("13800000001");
        SettingActivity setting = open();
        SwitchButton push = setting.findViewById(R.id.sb_setting_switch);
        assertTrue(push.isChecked());
        push.setChecked(false);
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
        assertEquals(setting.getString(R.string.mine_login_out_success), ShadowToast.getTextOfLatestToast());
        assertNull(Utils.initUserBean());
        assertEquals("", Variable.USER_ID == null ? "" : Variable.USER_ID);
        assertTrue(setting.isFinishing());
        assertEquals(View.GONE, open().findViewById(R.id.btn_login_out).getVisibility());
    }

    @Test
    public void accountSafetyLogsInFirstThenOpensTheUserCentre() {
        SettingActivity setting = open();
        setting.findViewById(R.id.sb_mine_account_safe).performClick();
        Intent login = shadowOf(setting).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        AppTestSupport.logIn("13800000001");
        assertEquals(UserCenterActivity.class.getName(),
            shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checkUpdateSaysNewestForTheSameVersion() {
        SettingActivity setting = open();
        setting.findViewById(R.id.sb_mine_update).performClick();
        assertTrue(waitFor(() -> setting.getString(R.string.mine_newest).equals(ShadowToast.getTextOfLatestToast())));
    }
}
