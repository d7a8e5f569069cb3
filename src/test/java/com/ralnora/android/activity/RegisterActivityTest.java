package com.ralnora.android.activity;

import static io.dcloud.H581D6468.AppTestSupport.server;
import static io.dcloud.H581D6468.AppTestSupport.settle;
import static io.dcloud.H581D6468.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnora.android.utils.Utils;

import io.dcloud.H581D6468.AppTestSupport;
import io.dcloud.H581D6468.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register from the login screen with a company picked on the company screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @BeforeClass
    public static void startBackend() {
        AppTestSupport.startServer();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static RegisterActivity openFromLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login_register).performClick();
        Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    /** Picks the company at the position on the company screen and hands its result back. */
    private static void pickCompany(RegisterActivity register, int position) {
        register.findViewById(R.id.et_company).performClick();
        Intent intent = shadowOf(register).getNextStartedActivityForResult().intent;
        CompanyActivity company = Robolectric.buildActivity(CompanyActivity.class, intent).setup().get();
        RecyclerView list = company.findViewById(R.id.rv_company);
        assertTrue(waitFor(() -> list.getChildCount() > position));
        list.getChildAt(position).performClick();
        settle(0);
        assertTrue(company.isFinishing());
        shadowOf(register).receiveResult(intent, shadowOf(company).getResultCode(), shadowOf(company).getResultIntent());
    }

    @Test
    public void registerLogsTheNewUserIn() {
        RegisterActivity register = openFromLogin();
        type(register, R.id.et_register_name, "新用户");
        type(register, R.id.et_register_card, "110101199001011234");
        pickCompany(register, 0);
        assertEquals("示例科技有限公司", ((TextView) register.findViewById(R.id.et_company)).getText().toString());
        type(register, R.id.et_register_phone, "13900000077");
        register.findViewById(R.id.cv_register_countdown).performClick();
        assertTrue(waitFor(() -> server.lastSmsCode("13900000077") != null));
        type(register, R.id.et_register_code, server.lastSmsCode("13900000077"));
        type(register, R.id.et_register_password1, "pass1234");
        type(register, R.id.et_register_password2, "pass1234");
        register.findViewById(R.id.btn_register_commit).performClick();
        Dialog tips = ShadowDialog.getLatestDialog();
        tips.findViewById(R.id.tv_ui_confirm).performClick();
        assertTrue(waitFor(register::isFinishing));
        assertEquals(register.getString(R.string.register_succeed), ShadowToast.getTextOfLatestToast());
        assertEquals("13900000077", Utils.initUserBean().getPhoneNum());
        assertEquals("c1", Utils.initUserBean().getCompanyId());
    }

    @Test
    public void checksBeforeSending() {
        RegisterActivity register = openFromLogin();
        type(register, R.id.et_register_phone, "13900000078");
        type(register, R.id.et_register_password1, "pass1234");
        type(register, R.id.et_register_password2, "pass12345");
        register.findViewById(R.id.btn_register_commit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_confirm).performClick();
        assertEquals(register.getString(R.string.common_password_input_unlike), ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_register_password2, "pass1234");
        settle(1100);
        register.findViewById(R.id.btn_register_commit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_confirm).performClick();
        assertEquals(register.getString(R.string.common_company_input_error), ShadowToast.getTextOfLatestToast());
        assertNull(Utils.initUserBean());
    }
}
