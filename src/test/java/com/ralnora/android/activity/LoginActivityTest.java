/*
 * Tests for the login screen against the local backend: SMS login, the order of the checks and a
 * server refusal, QQ and Weibo login failing here, and the forgotten-password flow returning its
 * result to the login screen. Accounts helpers type into fields, fetch SMS codes and check toasts.
 * A login counts as successful when the screen finishes and Utils.initUserBean holds the phone
 * number.
 */
package com.ralnora.android.activity;

import static com.ralnora.android.activity.Accounts.toasted;
import static com.ralnora.android.activity.Accounts.type;
import static io.dcloud.H581D6468.AppTestSupport.settle;
import static io.dcloud.H581D6468.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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

/** SMS login, the checks, third-party login (not available here) and the forgotten-password reset. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void startBackend() {
        AppTestSupport.startServer();
    }

    private static LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void smsLogin() {
        LoginActivity login = open();
        // Switches to SMS mode before the code field and countdown are used.
        login.findViewById(R.id.tv_switch_login).performClick();
        type(login, R.id.et_login_phone, "13800000002");
        Accounts.smsCode(login, R.id.cv_login_code, "13800000002", R.id.et_login_code);
        // The agreement box must be ticked before commit; checksAndRefusal shows the refusal when
        // it is not.
        login.findViewById(R.id.tv_select_checkbox).performClick();
        login.findViewById(R.id.btn_login_commit).performClick();
        assertTrue(waitFor(login::isFinishing));
        assertEquals("13800000002", Utils.initUserBean().getPhoneNum());
    }

    @Test
    public void checksAndRefusal() throws Exception {
        LoginActivity login = open();
        type(login, R.id.et_login_phone, "13800000001");
        type(login, R.id.et_login_password, "wrong");
        // The agreement is checked before the phone and password, so this first click is refused
        // for the missing agreement even though the password is wrong.
        login.findViewById(R.id.btn_login_commit).performClick();
        assertTrue(toasted(login.getString(R.string.select_agreement)));
        login.findViewById(R.id.tv_select_checkbox).performClick();
        // Ten digits, one short of the eleven used everywhere else, triggers the phone format
        // error.
        type(login, R.id.et_login_phone, "1380000000");
        // Waits out the click guard before clicking the same button again, so the next click is
        // not ignored.
        AppTestSupport.waitOutClickGuard();
        login.findViewById(R.id.btn_login_commit).performClick();
        assertTrue(toasted(login.getString(R.string.common_phone_input_error)));
        type(login, R.id.et_login_phone, "13800000001");
        AppTestSupport.waitOutClickGuard();
        login.findViewById(R.id.btn_login_commit).performClick();
        assertTrue(toasted("手机号或密码错误"));
        // A refused login stores no user and leaves the screen open.
        assertNull(Utils.initUserBean());
        assertFalse(login.isFinishing());
    }

    @Test
    public void thirdPartyLoginReportsNotAvailable() {
        LoginActivity login = open();
        login.findViewById(R.id.tv_select_checkbox).performClick();
        // The agreement is ticked first, so the QQ and Weibo taps reach their login attempts,
        // which fail here and start no screen.
        login.findViewById(R.id.iv_login_qq).performClick();
        assertTrue(toasted(login.getString(R.string.validation_failed)));
        login.findViewById(R.id.iv_login_weibo).performClick();
        assertTrue(toasted("微博授权出错"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void forgottenPasswordIsResetAndRefilled() throws Exception {
        String phone = Accounts.fresh();
        LoginActivity login = open();
        login.findViewById(R.id.tv_login_forget).performClick();
        // The forget link starts for a result; the same intent is later passed to receiveResult as
        // the request.
        Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
        PasswordForgetActivity forget = Robolectric.buildActivity(PasswordForgetActivity.class, intent).setup().get();
        type(forget, R.id.et_password_forget_phone, phone);
        Accounts.smsCode(forget, R.id.cv_password_forget_countdown, phone, R.id.et_password_forget_code);
        type(forget, R.id.et_password_reset_password1, "newpass1");
        type(forget, R.id.et_password_reset_password2, "newpass1");
        forget.findViewById(R.id.btn_password_reset_commit).performClick();
        assertTrue(toasted(forget.getString(R.string.password_reset_success)));
        // Hands the reset screen's result intent back to the login screen, which puts the new
        // password into its field.
        shadowOf(login).receiveResult(intent, Activity.RESULT_OK, shadowOf(forget).getResultIntent());
        assertEquals("newpass1", ((EditText) login.findViewById(R.id.et_login_password)).getText().toString());
        login.findViewById(R.id.tv_select_checkbox).performClick();
        // Nothing is typed into the login screen in this test, so the commit uses only what the
        // returned result filled in.
        login.findViewById(R.id.btn_login_commit).performClick();
        assertTrue(waitFor(login::isFinishing));
    }
}
