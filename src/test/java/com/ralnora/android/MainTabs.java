package com.ralnora.android;

import static io.dcloud.H581D6468.AppTestSupport.logIn;
import static io.dcloud.H581D6468.AppTestSupport.settle;
import static io.dcloud.H581D6468.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.library.DBHelper;

import io.dcloud.H581D6468.MainActivity;
import io.dcloud.H581D6468.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Opens a tab of the main screen the way a user reaches it (start, optional login, tab switch). */
public final class MainTabs {

    /** The last main screen opened, to pause and resume it. */
    public static ActivityController<MainActivity> controller;

    private MainTabs() {}

    /** The start loads the page registry and code maps; then the user logs in (phone may be null). */
    public static MainActivity open(String phone, String tab) {
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> !TextUtils.isEmpty(DBHelper.findPageDetail("carbon_detail").getPageAddress())
            && !TextUtils.isEmpty(DBHelper.findCodeMapDetail("ANNOUNCE_TYPE_LIST").getValue()));
        if (phone != null) logIn(phone);
        controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity main = controller.get();
        main.changeTab(tab);
        settle(500);
        return main;
    }

    public static View tab(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The next screen the activity started, by class name. */
    public static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The view showing this text (the innermost one), or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
