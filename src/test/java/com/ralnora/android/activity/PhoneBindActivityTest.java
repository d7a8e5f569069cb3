package com.ralnora.android.activity;

import static io.dcloud.H581D6468.AppTestSupport.server;
import static io.dcloud.H581D6468.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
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

/** Binding a phone to a third-party account that the server does not know yet logs the user in. */
@RunWith(RobolectricTestRunner.class)
public class PhoneBindActivityTest {

    @BeforeClass
    public static void startBackend() {
        AppTestSupport.startServer();
    }

    /** Opens PhoneBind as LoginActivity does when login-others fails, and binds the phone. */
    static PhoneBindActivity bind(String phone, String openId, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("openId", openId);
        bundle.putString("type", type);
        PhoneBindActivity bind = Robolectric.buildActivity(PhoneBindActivity.class,
            new Intent().putExtra("extra", bundle)).setup().get();
        ((EditText) bind.findViewById(R.id.et_phone_bind)).setText(phone);
        String used = server.lastSmsCode(phone);
        bind.findViewById(R.id.cv_phone_bind_countdown).performClick();
        assertTrue(waitFor(() -> !used.equals(server.lastSmsCode(phone))));
        ((EditText) bind.findViewById(R.id.et_phone_bind_code)).setText(server.lastSmsCode(phone));
        bind.findViewById(R.id.btn_phone_bind_commit).performClick();
        assertTrue(waitFor(() -> Utils.initUserBean() != null));
        return bind;
    }

    @Test
    public void bindLogsIn() throws Exception {
        String phone = Accounts.fresh();
        PhoneBindActivity bind = bind(phone, "qq-open-1", "QQ");
        assertEquals(bind.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        assertEquals(phone, Utils.initUserBean().getPhoneNum());
        assertTrue(bind.isFinishing());
    }
}
