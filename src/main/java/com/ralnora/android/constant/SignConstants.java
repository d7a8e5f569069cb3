/*
 * Short lowercase page tags, whose home, service and mine values equal the same-named entries in
 * PageCodeConstants.
 */
package com.ralnora.android.constant;

/**
 * 页面标记字段
 */
public class SignConstants {
    public static final String HOME = "home";
    public static final String INFO = "info";
    public static final String SERVICE = "service";
    public static final String GREEN = "green";
    public static final String MINE = "mine";

    public static final String WEB = "web";
}
