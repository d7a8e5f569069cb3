package com.ralnora.android.activity;

import static io.dcloud.H581D6468.AppTestSupport.settle;
import static io.dcloud.H581D6468.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnora.android.widget.SwitchButton;

import io.dcloud.H581D6468.AppTestSupport;
import io.dcloud.H581D6468.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Third-party bindings: the list sets the switches, a bound switch unbinds, an unbound one needs the platform. */
@RunWith(RobolectricTestRunner.class)
public class OthersBindActivityTest {

    @BeforeClass
    public static void startBackend() {
        AppTestSupport.startServer();
    }

    @Test
    public void unbindThenBindNeedsThePlatform() throws Exception {
        PhoneBindActivityTest.bind(Accounts.fresh(), "qq-open-2", "QQ");
        OthersBindActivity others = Robolectric.buildActivity(OthersBindActivity.class).setup().get();
        SwitchButton qq = others.findViewById(R.id.sb_setting_auth_qq);
        assertTrue(waitFor(qq::isChecked));
        assertFalse(((SwitchButton) others.findViewById(R.id.sb_setting_auth_wechat)).isChecked());
        qq.performClick();
        assertTrue(waitFor(() -> others.getString(R.string.mine_cancel_bind_success).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(qq.isChecked());
        settle(1100);
        qq.performClick();
        settle(0);
        assertEquals(others.getString(R.string.validation_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(qq.isChecked());
    }
}
