package com.ralnora.android.activity;

import static io.dcloud.H581D6468.AppTestSupport.settle;
import static io.dcloud.H581D6468.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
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

/** Quick register after one-key login: the stand-in cannot verify a one-key token and refuses. */
@RunWith(RobolectricTestRunner.class)
public class QuickRegisterActivityTest {

    @BeforeClass
    public static void startBackend() {
        AppTestSupport.startServer();
    }

    @Test
    public void refusalIsShownAndTheScreenStays() {
        Bundle bundle = new Bundle();
        bundle.putString("phone", "13900000111");
        bundle.putString("register_token", "token");
        QuickRegisterActivity quick = Robolectric.buildActivity(QuickRegisterActivity.class,
            new Intent().putExtra("extra", bundle)).setup().get();
        assertEquals("13900000111", ((EditText) quick.findViewById(R.id.et_register_phone)).getText().toString());
        ((EditText) quick.findViewById(R.id.et_register_name)).setText("新用户");
        ((EditText) quick.findViewById(R.id.et_register_card)).setText("110101199001011234");
        ((EditText) quick.findViewById(R.id.et_register_password1)).setText("pass1234");
        ((EditText) quick.findViewById(R.id.et_register_password2)).setText("pass4321");
        quick.findViewById(R.id.btn_register_commit).performClick();
        assertEquals(quick.getString(R.string.common_password_input_unlike), ShadowToast.getTextOfLatestToast());
        ((EditText) quick.findViewById(R.id.et_register_password2)).setText("pass1234");
        settle(1100);
        quick.findViewById(R.id.btn_register_commit).performClick();
        assertTrue(waitFor(() -> "一键注册暂不可用，请使用验证码注册".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(quick.isFinishing());
        assertNull(Utils.initUserBean());
    }
}
