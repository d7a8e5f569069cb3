package com.ralnora.android.activity;

import static io.dcloud.H581D6468.AppTestSupport.server;
import static io.dcloud.H581D6468.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/** Change the phone number by an SMS code sent to the new number; the user must log in again. */
@RunWith(RobolectricTestRunner.class)
public class PhoneResetActivityTest {

    @BeforeClass
    public static void startBackend() {
        AppTestSupport.startServer();
    }

    @Test
    public void newPhoneLogsOutAndLogsInAgain() throws Exception {
        AppTestSupport.logIn(Accounts.fresh());
        PhoneResetActivity reset = Robolectric.buildActivity(PhoneResetActivity.class).setup().get();
        String phone = "13611112222";
        ((EditText) reset.findViewById(R.id.et_phone_reset_phone)).setText(phone);
        reset.findViewById(R.id.cv_phone_reset_countdown).performClick();
        assertTrue(waitFor(() -> server.lastSmsCode(phone) != null));
        ((EditText) reset.findViewById(R.id.et_phone_reset_code)).setText(server.lastSmsCode(phone));
        reset.findViewById(R.id.btn_phone_reset_commit).performClick();
        assertTrue(waitFor(() -> Utils.initUserBean() == null));
        assertEquals(reset.getString(R.string.phone_reset_commit_succeed), ShadowToast.getTextOfLatestToast());
        AppTestSupport.logIn(phone);
    }
}
