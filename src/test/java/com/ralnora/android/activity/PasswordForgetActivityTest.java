package com.ralnora.android.activity;

import static io.dcloud.H581D6468.AppTestSupport.server;
import static io.dcloud.H581D6468.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import io.dcloud.H581D6468.AppTestSupport;
import io.dcloud.H581D6468.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Forgotten password: reset by SMS code from the login screen, which gets the new password back. */
@RunWith(RobolectricTestRunner.class)
public class PasswordForgetActivityTest {

    @BeforeClass
    public static void startBackend() {
        AppTestSupport.startServer();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void resetRefillsTheLoginScreen() throws Exception {
        String phone = Accounts.fresh();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login_forget).performClick();
        Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
        PasswordForgetActivity forget = Robolectric.buildActivity(PasswordForgetActivity.class, intent).setup().get();
        type(forget, R.id.et_password_forget_phone, phone);
        String used = server.lastSmsCode(phone);
        forget.findViewById(R.id.cv_password_forget_countdown).performClick();
        assertTrue(waitFor(() -> !used.equals(server.lastSmsCode(phone))));
        type(forget, R.id.et_password_forget_code, server.lastSmsCode(phone));
        type(forget, R.id.et_password_reset_password1, "newpass1");
        type(forget, R.id.et_password_reset_password2, "newpass1");
        forget.findViewById(R.id.btn_password_reset_commit).performClick();
        assertTrue(waitFor(forget::isFinishing));
        assertEquals(forget.getString(R.string.password_reset_success), ShadowToast.getTextOfLatestToast());
        shadowOf(login).receiveResult(intent, Activity.RESULT_OK, shadowOf(forget).getResultIntent());
        assertEquals(phone, ((EditText) login.findViewById(R.id.et_login_phone)).getText().toString());
        assertEquals("newpass1", ((EditText) login.findViewById(R.id.et_login_password)).getText().toString());
        login.findViewById(R.id.tv_select_checkbox).performClick();
        login.findViewById(R.id.btn_login_commit).performClick();
        assertTrue(waitFor(login::isFinishing));
    }
}
