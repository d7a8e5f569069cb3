package io.dcloud.H581D6468;

import static io.dcloud.H581D6468.AppTestSupport.describe;
import static io.dcloud.H581D6468.AppTestSupport.screenshot;
import static io.dcloud.H581D6468.AppTestSupport.settle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;


import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as a user does: `mvn -q test -Dtest=LaunchApp` (its name matches no test pattern,
 * so plain `mvn test` skips it). The backend stand-in runs on a free 127.0.0.1 port; the launcher
 * activity from the manifest opens, the user agrees to the privacy terms, declines the phone
 * permission, skips the ad and lands on the main screen. Each screen is printed and saved as a PNG
 * in target/screenshots.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @BeforeClass
    public static void startBackend() {
        AppTestSupport.startServer();
    }

    @Test
    public void launch() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
            Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        settle(2100);
        show(splash, "1-splash-agreement");

        splash.findViewById(R.id.tv_splash_agree).performClick();
        settle(0);
        Dialog permissionDialog = ShadowDialog.getLatestDialog();
        show(permissionDialog, "2-splash-permission");
        permissionDialog.findViewById(R.id.tv_splash_agree).performClick();
        settle(0);
        // the system's permission prompt: the user declines (granting would start Bugly, which
        // reports to its own servers)
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        int code = shadowOf(splash).getLastRequestedPermission().requestCode;
        int[] results = new int[asked.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(code, asked, results);
        settle(1000);
        show(splash, "3-splash-ad");

        if (!splash.isFinishing()) {
            splash.findViewById(R.id.tv_splash_skip_ad).performClick();
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(
            Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        settle(500);
        show(main, "4-main");
        androidx.viewpager.widget.ViewPager pager = main.findViewById(R.id.view_pager);
        for (int tab : new int[] {1, 3}) {
            pager.setCurrentItem(tab);
            settle(500);
            screenshot(main, "5-tab-" + tab);
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        System.out.println("== " + name + ": " + activity.getClass().getSimpleName());
        System.out.print(describe(activity.getWindow().getDecorView()));
        System.out.println("   saved " + screenshot(activity, name).getAbsolutePath());
    }

    private static void show(Dialog dialog, String name) throws Exception {
        System.out.println("== " + name + ": dialog");
        System.out.print(describe(dialog.getWindow().getDecorView()));
    }
}
