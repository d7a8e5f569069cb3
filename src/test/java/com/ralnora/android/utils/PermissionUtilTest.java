package com.ralnora.android.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PermissionUtilTest {

    @Test
    public void phonePermissionFollowsTheSdkLevel() {
        assertEquals(Collections.singletonList("android.permission.READ_PHONE_NUMBERS"),
            PermissionUtil.getPhonePermissions());
    }
}
