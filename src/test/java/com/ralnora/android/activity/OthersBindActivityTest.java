/*
 * Checks binding a phone after a third-party login with an unknown QQ openId: a fresh number with
 * an SMS code logs the user in. The bindings screen then shows QQ on and WeChat off. The first
 * toggle of QQ unbinds it. The second toggle tries to bind again, which needs the platform and
 * fails here, so the switch stays off.
 */
package com.ralnora.android.activity;

import static com.ralnora.android.activity.Accounts.toasted;
import static io.dcloud.H581D6468.AppTestSupport.settle;
import static io.dcloud.H581D6468.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.ralnora.android.utils.Utils;
import com.ralnora.android.widget.SwitchButton;

import io.dcloud.H581D6468.AppTestSupport;
import io.dcloud.H581D6468.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Phone bind after an unknown third-party login, then the bindings screen: unbind, and bind needs the platform. */
@RunWith(RobolectricTestRunner.class)
public class OthersBindActivityTest {

    @BeforeClass
    public static void startBackend() {
        AppTestSupport.startServer();
    }

    @Test
    public void phoneBindLogsInThenUnbindAndRebind() throws Exception {
        String phone = Accounts.fresh();
        Bundle bundle = new Bundle();
        bundle.putString("openId", "qq-open-1");
        bundle.putString("type", "QQ");
        // The openId and type travel in an "extra" bundle, which is how the bind screen reads
        // them.
        PhoneBindActivity bind = Robolectric.buildActivity(PhoneBindActivity.class,
            new Intent().putExtra("extra", bundle)).setup().get();
        Accounts.type(bind, R.id.et_phone_bind, phone);
        Accounts.smsCode(bind, R.id.cv_phone_bind_countdown, phone, R.id.et_phone_bind_code);
        bind.findViewById(R.id.btn_phone_bind_commit).performClick();
        assertTrue(toasted(bind.getString(R.string.login_success)));
        // The stored user now has the newly bound number.
        assertEquals(phone, Utils.initUserBean().getPhoneNum());

        OthersBindActivity others = Robolectric.buildActivity(OthersBindActivity.class).setup().get();
        SwitchButton qq = others.findViewById(R.id.sb_setting_auth_qq);
        // The switch states come from the server, so the test waits until QQ shows as bound.
        assertTrue(waitFor(qq::isChecked));
        assertFalse(((SwitchButton) others.findViewById(R.id.sb_setting_auth_wechat)).isChecked());
        qq.performClick();
        assertTrue(toasted(others.getString(R.string.mine_cancel_bind_success)));
        assertFalse(qq.isChecked());
        // Waits out the click guard so the second toggle is not ignored.
        AppTestSupport.waitOutClickGuard();
        qq.performClick();
        assertTrue(toasted(others.getString(R.string.validation_failed)));
        assertFalse(qq.isChecked());
    }
}
