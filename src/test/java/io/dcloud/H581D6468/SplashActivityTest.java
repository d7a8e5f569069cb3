package io.dcloud.H581D6468;

import static io.dcloud.H581D6468.AppTestSupport.settle;
import static io.dcloud.H581D6468.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.android.library.DBHelper;
import com.android.library.util.SPUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;

/** The launcher: consent panel, decline, config prefetch, splash ad. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @BeforeClass
    public static void startBackend() {
        AppTestSupport.startServer();
    }

    /**
     * waitFor's result is asserted, so a prefetch that never completes fails the test here rather
     * than later on a missing view.
     */
    private static SplashActivity start() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        // the page tree arrives SM4-encrypted through MainApplication's client and is stored per page code
        assertTrue(waitFor(() -> DBHelper.findPageDetail("privacy_agreement").getPageAddress() != null
            && !SPUtils.getInstance().getString("im_config").isEmpty()));
        return splash;
    }

    @Test
    public void firstRunShowsTheAgreementAndAgreeStoresConsent() {
        SplashActivity splash = start();
        // The panel is hidden straight after setup and is shown only after 2000 ms have settled.
        assertEquals(View.GONE, splash.findViewById(R.id.ll_splash_agreement).getVisibility());
        settle(2000);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ll_splash_agreement).getVisibility());

        splash.findViewById(R.id.tv_splash_agree).performClick();
        settle(0);
        // Consent is stored the moment agree is clicked, before the permission dialog appears.
        assertTrue(SPUtils.getInstance().getBoolean("is_agree_privacy", false));
        Dialog permission = ShadowDialog.getLatestDialog();
        assertTrue(permission.isShowing());
        assertNotNull(permission.findViewById(R.id.tv_splash_permission1));
    }

    @Test
    public void declineAsksAgainAndConfirmCloses() {
        SplashActivity splash = start();
        settle(2000);
        splash.findViewById(R.id.tv_splash_no_agree).performClick();
        settle(0);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        // Confirming the decline tip finishes the activity, and the consent flag stays false.
        tip.findViewById(R.id.tv_confirm).performClick();
        settle(0);
        assertTrue(splash.isFinishing());
        assertFalse(SPUtils.getInstance().getBoolean("is_agree_privacy", false));
    }

    @Test
    public void laterStartSkipsThePanelAndCountsTheAdDown() {
        // The flag is set before the activity is built so that onCreate already takes the ad path.
        SPUtils.getInstance().put("is_agree_privacy", true);
        SplashActivity splash = start();
        settle(2000);
        assertEquals(View.GONE, splash.findViewById(R.id.ll_splash_agreement).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.rl_splash_ad).getVisibility());
        TextView skip = splash.findViewById(R.id.tv_splash_skip_ad);
        settle(1000);
        // After 2000 ms plus 1000 ms, the skip label shows splash_skip_down formatted with 3.
        assertEquals(splash.getString(R.string.splash_skip_down, 3), skip.getText().toString());

        // Skip starts MainActivity at once; no settle is needed before reading the next started
        // activity.
        skip.performClick();
        assertEquals(MainActivity.class.getName(),
            shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backWithinTheFirstTwoSecondsOpensNothing() {
        SPUtils.getInstance().put("is_agree_privacy", true);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // Back is pressed right after setup, and the activity is then destroyed. Even after 7000
        // ms of settling, no activity is started, so the pending jump to the next screen does not
        // survive these steps.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        settle(7000);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void tappingAnAdWithoutALinkKeepsItsCountdown() throws Exception {
        Path data = Files.createTempFile("data", ".json");
        // A temporary copy of data.json is written with the jumpUrl of home_banner_2 removed, so
        // that ad has no link.
        Files.writeString(data, Files.readString(Path.of("stubs/server/data.json"))
            .replace("\"jumpUrl\": \"{base}h5/home_banner_2\", ", ""));
        System.setProperty("server.data", data.toString());
        AppTestSupport.startServer();
        // The property is set only around this startServer call, so servers started later read the
        // default data again.
        System.clearProperty("server.data");
        SPUtils.getInstance().put("is_agree_privacy", true);
        SplashActivity splash = start();
        settle(2000);
        // Tapping an ad with no link does not navigate; the countdown keeps running, and after
        // another 4000 ms it opens MainActivity by itself.
        splash.findViewById(R.id.iv_splash_ad).performClick();
        settle(4000);
        assertEquals(MainActivity.class.getName(),
            shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The server is restarted without the property so that later tests see the default ad
        // data, including its link.
        AppTestSupport.startServer();
    }
}
