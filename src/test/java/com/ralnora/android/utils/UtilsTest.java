package com.ralnora.android.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The version comparison behind the update prompts (MainActivity, SettingActivity). */
public class UtilsTest {

    @Test
    public void versionsCompareNumberByNumber() {
        assertEquals(1, Utils.compareVersion("4.3.10", "4.3.9"));
        assertEquals(-1, Utils.compareVersion("4.3.2", "4.4"));
        assertEquals(0, Utils.compareVersion("4.3", "4.3.0"));
    }
}
