/*
 * Describes one bottom tab: sign keys the module and title is its label. The two icon fields hold
 * drawable names rather than resource ids, so callers look them up at runtime.
 */
package com.ralnora.android.bean;

/**
 * 首页底部模块：标记、标题、未选中/选中图标（drawable 名称）
 */
public class ModuleBean {
    private String sign;
    private String title;
    private String normalIcon;
    private String pressedIcon;

    public String getSign() {
        return sign;
    }

    public String getTitle() {
        return title;
    }

    public String getNormalIcon() {
        return normalIcon;
    }

    public String getPressedIcon() {
        return pressedIcon;
    }
}
