/*
 * Registers through the screens a user would use. The login screen's register link starts
 * RegisterActivity for a result, and the company field there starts CompanyActivity for a result,
 * which the test hands back with receiveResult. Fields are filled with Accounts.type and toasts
 * are checked with Accounts.toasted. A commit clicks the register button and then the confirm
 * button of the latest dialog. The quick-register case builds its screen directly from a bundle
 * holding a phone and a register token.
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

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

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

/** Register from the login screen with a company picked on the company screen; quick register. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @BeforeClass
    public static void startBackend() {
        AppTestSupport.startServer();
    }

    private static RegisterActivity openFromLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login_register).performClick();
        // The register link starts the screen for a result, so the intent comes from
        // getNextStartedActivityForResult and not from the plain started list.
        Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    private static void commit(RegisterActivity register) {
        register.findViewById(R.id.btn_register_commit).performClick();
        // getLatestDialog returns the most recently shown dialog, which here is the one the
        // register button opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_confirm).performClick();
    }

    @Test
    public void registerWithACompanyLogsIn() {
        RegisterActivity register = openFromLogin();
        type(register, R.id.et_register_name, "新用户");
        type(register, R.id.et_register_card, "110101199001011234");
        register.findViewById(R.id.et_company).performClick();
        Intent intent = shadowOf(register).getNextStartedActivityForResult().intent;
        CompanyActivity company = Robolectric.buildActivity(CompanyActivity.class, intent).setup().get();
        RecyclerView list = company.findViewById(R.id.rv_company);
        assertTrue(waitFor(() -> list.getChildCount() > 0));
        // a company with an invite code: the company screen checks it, the optional register field stays empty
        list.getChildAt(1).performClick();
        Dialog invite = ShadowDialog.getLatestDialog();
        ((EditText) invite.findViewById(R.id.et_input_message)).setText("green1");
        invite.findViewById(R.id.tv_ui_confirm).performClick();
        // Robolectric does not pass the company screen's result back by itself, so the request
        // intent, result code and result intent are handed to the register screen here.
        shadowOf(register).receiveResult(intent, shadowOf(company).getResultCode(), shadowOf(company).getResultIntent());
        type(register, R.id.et_register_phone, "13900000077");
        Accounts.smsCode(register, R.id.cv_register_countdown, "13900000077", R.id.et_register_code);
        type(register, R.id.et_register_password1, "pass1234");
        type(register, R.id.et_register_password2, "pass1234");
        commit(register);
        assertTrue(toasted(register.getString(R.string.register_succeed)));
        assertTrue(register.isFinishing());
        // The saved user's company id c2 comes from the row picked on the company screen.
        assertEquals("c2", Utils.initUserBean().getCompanyId());
    }

    @Test
    public void checksBeforeSending() throws Exception {
        RegisterActivity register = openFromLogin();
        type(register, R.id.et_register_phone, "13900000078");
        type(register, R.id.et_register_password1, "pass1234");
        type(register, R.id.et_register_password2, "pass12345");
        // The second password differs, so the mismatch message is expected before any check of the
        // missing company.
        commit(register);
        assertTrue(toasted(register.getString(R.string.common_password_input_unlike)));
        type(register, R.id.et_register_password2, "pass1234");
        // A second commit right after the first would be dropped by the click guard, so the test
        // waits it out.
        AppTestSupport.waitOutClickGuard();
        commit(register);
        // With matching passwords and no company picked, the company error is reported next.
        assertTrue(toasted(register.getString(R.string.common_company_input_error)));
    }

    @Test
    public void quickRegisterShowsTheRefusalOfAnUnverifiedToken() {
        Bundle bundle = new Bundle();
        bundle.putString("phone", "13900000111");
        bundle.putString("register_token", "token");
        QuickRegisterActivity quick = Robolectric.buildActivity(QuickRegisterActivity.class,
            new Intent().putExtra("extra", bundle)).setup().get();
        type(quick, R.id.et_register_name, "新用户");
        type(quick, R.id.et_register_password1, "pass1234");
        type(quick, R.id.et_register_password2, "pass1234");
        quick.findViewById(R.id.btn_register_commit).performClick();
        // The test backend refuses this token, so the screen shows the refusal text, stays open
        // and saves no user.
        assertTrue(toasted("一键注册暂不可用，请使用验证码注册"));
        assertFalse(quick.isFinishing());
        assertNull(Utils.initUserBean());
    }
}
