/*
 * Stand-in for the XXPermissions library (com.hjq.permissions), which no registry serves: only
 * the members this app calls.
 */
package com.hjq.permissions;

/**
 * 危险权限常量
 */
public final class Permission {

    private Permission() {}

    /** 身体传感器 */
    public static final String BODY_SENSORS = "android.permission.BODY_SENSORS";

    /**
     * 权限组
     */
    public static final class Group {

        private Group() {}

        /** 传感器权限 */
        public static final String[] SENSORS = new String[]{BODY_SENSORS};
    }
}
