/*
 * Checks that PermissionUtil.getPhonePermissions returns just READ_PHONE_NUMBERS, as a one-element
 * list, at the SDK level Robolectric runs this test on.
 */
package com.ralnora.android.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {

    @Test
    public void phonePermissionFollowsTheSdkLevel() {
        assertEquals(Collections.singletonList("android.permission.READ_PHONE_NUMBERS"),
            PermissionUtil.getPhonePermissions());
    }
}
