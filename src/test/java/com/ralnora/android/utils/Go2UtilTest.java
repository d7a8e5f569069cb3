/*
 * Checks Go2Util.startDetailActivity's name-to-screen lookup: "Login" starts LoginActivity with
 * the caller's bundle nested under "extra", while "CityList" starts nothing and shows a toast
 * instead.
 */
package com.ralnora.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.ralnora.android.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Screens are opened by name; the bundle travels under "extra". */
@RunWith(RobolectricTestRunner.class)
public class Go2UtilTest {

    @Test
    public void aNameOpensItsActivityWithTheBundle() {
        Bundle extras = new Bundle();
        extras.putString("phone", "13800000001");
        Go2Util.startDetailActivity(RuntimeEnvironment.getApplication(), "Login", extras);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());
        // The caller's values are read back through the nested bundle, not as top-level extras.
        assertEquals("13800000001", opened.getBundleExtra("extra").getString("phone"));
    }

    @Test
    public void aNameWithoutAClassOpensNothing() {
        // This overload takes no bundle.
        Go2Util.startDetailActivity(RuntimeEnvironment.getApplication(), "CityList");
        // Runs posted main-looper work before anything is checked.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("该功能暂未开放", ShadowToast.getTextOfLatestToast());
    }
}
