package com.ralnora.android.activity;

import static io.dcloud.H581D6468.AppTestSupport.server;
import static io.dcloud.H581D6468.AppTestSupport.settle;
import static io.dcloud.H581D6468.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.ralnora.android.utils.Utils;
import com.ralnora.android.variable.Variable;

import io.dcloud.H581D6468.AppTestSupport;
import io.dcloud.H581D6468.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Password and SMS login, the agreement gate, and third-party login that is not available here. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void startBackend() {
        AppTestSupport.startServer();
    }

    private static LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void type(LoginActivity login, int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    @Test
    public void passwordLoginStoresTheUser() {
        AppTestSupport.logIn("13800000002");
        assertEquals("13800000002", Utils.initUserBean().getPhoneNum());
        assertEquals(Variable.USER_ID, Utils.initUserBean().getId());
    }

    @Test
    public void smsLogin() {
        LoginActivity login = open();
        login.findViewById(R.id.tv_switch_login).performClick();
        type(login, R.id.et_login_phone, "13800000003");
        login.findViewById(R.id.cv_login_code).performClick();
        assertTrue(waitFor(() -> server.lastSmsCode("13800000003") != null));
        type(login, R.id.et_login_code, server.lastSmsCode("13800000003"));
        login.findViewById(R.id.tv_select_checkbox).performClick();
        login.findViewById(R.id.btn_login_commit).performClick();
        assertTrue(waitFor(login::isFinishing));
        assertEquals("13800000003", Utils.initUserBean().getPhoneNum());
    }

    @Test
    public void checksBeforeSending() {
        LoginActivity login = open();
        type(login, R.id.et_login_phone, "13800000001");
        type(login, R.id.et_login_password, "demo1234");
        login.findViewById(R.id.btn_login_commit).performClick();
        assertEquals(login.getString(R.string.select_agreement), ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.tv_select_checkbox).performClick();
        type(login, R.id.et_login_phone, "1380000000");
        settle(1100);
        login.findViewById(R.id.btn_login_commit).performClick();
        assertEquals(login.getString(R.string.common_phone_input_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordKeepsTheScreen() {
        LoginActivity login = open();
        type(login, R.id.et_login_phone, "13800000001");
        type(login, R.id.et_login_password, "wrong");
        login.findViewById(R.id.tv_select_checkbox).performClick();
        login.findViewById(R.id.btn_login_commit).performClick();
        assertTrue(waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(Utils.initUserBean());
        assertTrue(!login.isFinishing());
    }

    @Test
    public void qqLoginReportsNotAvailable() {
        LoginActivity login = open();
        login.findViewById(R.id.tv_select_checkbox).performClick();
        login.findViewById(R.id.iv_login_qq).performClick();
        settle(0);
        assertEquals(login.getString(R.string.validation_failed), ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.iv_login_weibo).performClick();
        settle(0);
        System.out.println("WEIBO: " + ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
