package com.ralnora.android.activity;

import static io.dcloud.H581D6468.AppTestSupport.settle;
import static io.dcloud.H581D6468.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ralnora.android.utils.Utils;

import io.dcloud.H581D6468.AppTestSupport;
import io.dcloud.H581D6468.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Change the password from the user centre: old password, a new one twice, then log in again. */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetActivityTest {

    @BeforeClass
    public static void startBackend() {
        AppTestSupport.startServer();
    }

    private static PasswordResetActivity open(String phone) {
        AppTestSupport.logIn(phone);
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        centre.findViewById(R.id.sb_change_pwd).performClick();
        Intent intent = shadowOf(centre).getNextStartedActivity();
        return Robolectric.buildActivity(PasswordResetActivity.class, intent).setup().get();
    }

    private static void fill(Activity screen, String old, String new1, String new2) {
        ((EditText) screen.findViewById(R.id.et_password_reset_old_password)).setText(old);
        ((EditText) screen.findViewById(R.id.et_password_reset_password1)).setText(new1);
        ((EditText) screen.findViewById(R.id.et_password_reset_password2)).setText(new2);
        screen.findViewById(R.id.btn_password_reset_commit).performClick();
    }

    @Test
    public void changeLogsOut() throws Exception {
        PasswordResetActivity reset = open(Accounts.fresh());
        fill(reset, "demo1234", "better12", "better12");
        assertTrue(waitFor(() -> Utils.initUserBean() == null));
        assertEquals(reset.getString(R.string.password_reset_success), ShadowToast.getTextOfLatestToast());
        assertTrue(reset.isFinishing());
    }

    @Test
    public void checksAndServerRefusal() {
        PasswordResetActivity reset = open("13800000001");
        fill(reset, "demo1234", "better12", "better13");
        assertEquals(reset.getString(R.string.common_password_input_unlike), ShadowToast.getTextOfLatestToast());
        settle(1100);
        fill(reset, "demo1234", "short", "short");
        assertEquals(reset.getString(R.string.common_password_input_length), ShadowToast.getTextOfLatestToast());
        settle(1100);
        fill(reset, "wrongold", "better12", "better12");
        assertTrue(waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertNotNull(Utils.initUserBean());
    }
}
