/*
 * Text-only tab for CommonTabLayout. Both icon getters return 0, which is never a valid Android
 * resource id, so no icon is set. The title is fixed at construction.
 */
package com.ralnora.android.bean;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * CommonTabLayout 的纯文字标签，没有图标
 */
public class TabEntity implements CustomTabEntity {
    private final String title;

    public TabEntity(String title) {
        this.title = title;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return 0;
    }

    @Override
    public int getTabUnselectedIcon() {
        return 0;
    }
}
