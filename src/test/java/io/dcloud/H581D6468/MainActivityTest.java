package io.dcloud.H581D6468;

import static io.dcloud.H581D6468.AppTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralnora.android.activity.LoginActivity;
import com.ralnora.android.base.WebViewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The main screen: tabs from the module list, login gate, first-run prompts, back, deep link. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void startBackend() {
        AppTestSupport.startServer();
    }

    /**
     * Passing an empty Intent gives a normal launch; the deep-link test builds its own controller
     * instead, because it needs to deliver a second intent later.
     */
    private static MainActivity start(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle(500);
        return main;
    }

    /**
     * Walks the tree depth-first, parent before children, and appends to out, so list order
     * follows the on-screen order of the views.
     */
    private static void collectTexts(View view, List<TextView> out) {
        if (view instanceof TextView) out.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static List<TextView> tabNames(MainActivity main) {
        // the tab bar beside the pager (the info tab has a magic_indicator of its own inside the pager)
        ViewGroup screen = (ViewGroup) main.findViewById(R.id.view_pager).getParent();
        List<TextView> texts = new ArrayList<>();
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i).getId() == R.id.magic_indicator) collectTexts(screen.getChildAt(i), texts);
        }
        return texts;
    }

    @Test
    public void fourTabsComeFromTheModuleList() {
        MainActivity main = start(new Intent());
        List<String> titles = new ArrayList<>();
        for (TextView name : tabNames(main)) titles.add(name.getText().toString());
        // The order is asserted as well as the names, which is why the index-based clicks below
        // pick these tabs: index 1 is 资讯 and index 2 is 绿色生活.
        assertEquals(List.of("首页", "资讯", "绿色生活", "我的"), titles);
        ViewPager pager = main.findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());

        ((View) tabNames(main).get(1).getParent().getParent()).performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void greenTabOpensLoginWhileLoggedOut() {
        MainActivity main = start(new Intent());
        ((View) tabNames(main).get(2).getParent().getParent()).performClick();
        settle(0);
        // While logged out, the green tab leaves the pager on item 0 and starts LoginActivity
        // instead.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(LoginActivity.class.getName(),
            shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void greenTabOpensForALoggedInUser() {
        // The login is set before the activity is built, so the screen is created already seeing a
        // logged-in user.
        AppTestSupport.logIn("13800000001");
        MainActivity main = start(new Intent());
        ((View) tabNames(main).get(2).getParent().getParent()).performClick();
        assertEquals(2, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void firstRunAsksForActivityRecognitionThenOffersStepSettings() {
        MainActivity main = start(new Intent());
        Dialog permission = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // Of the dialogs shown so far, the last one still showing that holds tv_permission is
            // kept; if none matches, permission stays null and the text assertion fails with an
            // exception.
            if (shown.isShowing() && shown.findViewById(R.id.tv_permission) != null) permission = shown;
        }
        assertEquals(main.getString(R.string.permission_activity_recognition),
            ((TextView) permission.findViewById(R.id.tv_permission)).getText().toString());
        // Declining the activity-recognition prompt is what brings up the step-settings dialog
        // checked next; its title is the first TextView in depth-first order.
        permission.findViewById(R.id.tv_no_agree).performClick();
        settle(0);
        Dialog step = ShadowDialog.getLatestDialog();
        assertTrue(step.isShowing());
        List<TextView> texts = new ArrayList<>();
        collectTexts(step.getWindow().getDecorView(), texts);
        assertEquals("计步设置", texts.get(0).getText().toString());
    }

    @Test
    public void backOnceWarnsTwiceLeaves() {
        MainActivity main = start(new Intent());
        // The first back press only shows the exit hint toast; the second, made right after it,
        // finishes the activity once 300 ms have settled.
        main.onBackPressed();
        assertEquals(main.getString(R.string.home_exit_hint), ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        settle(300);
        assertTrue(main.isFinishing());
    }

    private static Intent link(String page) {
        // The page URL is encoded so that its own ':' and '/' characters stay inside the link
        // query parameter.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("lowcarbon://open?link=" + Uri.encode(page)));
    }

    @Test
    public void deepLinkOpensItsPageAtStartAndWhileRunning() {
        String page = AppTestSupport.server.baseUrl() + "h5/user_agreement";
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, link(page)).setup();
        settle(500);
        Intent opened = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        // The URL travels to WebViewActivity in a Bundle extra named "extra", under the key "url".
        assertEquals(page, opened.getBundleExtra("extra").getString("url"));

        // singleTask: a link that comes while the screen runs arrives through onNewIntent
        shadowOf(main.get()).clearNextStartedActivities();
        String privacy = AppTestSupport.server.baseUrl() + "h5/privacy_agreement";
        main.newIntent(link(privacy));
        // Because the queue was cleared, the next started activity can only come from the newly
        // delivered intent.
        assertEquals(privacy, shadowOf(main.get()).getNextStartedActivity().getBundleExtra("extra").getString("url"));
    }
}
