/*
 * Checks the home step tile and the step settings it opens. A step count is written to MMKV under
 * show_step, MainActivity is built and given time to show it, and the intents started by the
 * tile's click are searched for SettingStepActivity. Notifications are switched off on the shadow
 * NotificationManager before that screen is built, so both right-hand texts read closed. Turning
 * them back on makes a click on the notification row ask whether to close them.
 */
package com.ralnora.android.activity;

import static io.dcloud.H581D6468.AppTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.ralnora.android.helper.MMkvHelper;
import com.ralnora.android.mine.R;
import com.ralnora.android.widget.layout.SettingBar;

import io.dcloud.H581D6468.AppTestSupport;
import io.dcloud.H581D6468.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The home step tile shows today's steps and opens the step settings with their on/off states. */
@RunWith(RobolectricTestRunner.class)
public class SettingStepActivityTest {

    @BeforeClass
    public static void startBackend() {
        AppTestSupport.startServer();
    }

    private static String right(SettingStepActivity screen, int id) {
        SettingBar bar = screen.findViewById(id);
        // mRightView is private in SettingBar, so the right-hand text is read by reflection.
        return ReflectionHelpers.<TextView>getField(bar, "mRightView").getText().toString();
    }

    @Test
    public void theStepTileOpensTheStepSettings() {
        MMkvHelper.getInstance().getMMkv().encode("show_step", 4200);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(3500);
        TextView steps = main.findViewById(com.ralnora.android.home.R.id.tv_today_step);
        // The tile shows the 4200 written to show_step as plain digits.
        assertEquals("4200", steps.getText().toString());

        main.findViewById(com.ralnora.android.home.R.id.ll_today_step).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The click can start other activities first, so the queue is drained until the
        // SettingStepActivity intent is found or the queue is empty.
        while (next != null && !next.getComponent().getClassName().equals(SettingStepActivity.class.getName())) {
            next = shadowOf(main).getNextStartedActivity();
        }
        Context app = main.getApplicationContext();
        // Set before the screen is built, so that the screen shows closed for notifications.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        SettingStepActivity screen = Robolectric.buildActivity(SettingStepActivity.class, next).setup().get();
        assertEquals(screen.getString(R.string.setting_close), right(screen, R.id.sb_setting_step_notification));
        assertEquals(screen.getString(R.string.setting_close), right(screen, R.id.sb_setting_step_permission));

        // Turned on only after the screen is built: the shown text stays closed, but the click
        // sees notifications enabled and asks whether to close them.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(true);
        screen.findViewById(R.id.sb_setting_step_notification).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否关闭通知", ((TextView) ask.findViewById(R.id.tv_ui_title)).getText().toString());
    }
}
