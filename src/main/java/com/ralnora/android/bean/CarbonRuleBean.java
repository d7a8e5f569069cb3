/*
 * One carbon point rule or task with name, reward count, claim type, icon, subtitle and rule page
 * path, read through getters only.
 */
package com.ralnora.android.bean;

/**
 * 碳积分规则（任务）：名称、可领取数量、领取类型、图标、副标题、规则页面地址
 */
public class CarbonRuleBean {
    private String carbonTypeName;
    /**
     * count is a primitive int, so it reads 0 when absent, while the string fields read null.
     */
    private int count;
    private String type;
    private String urlPath;
    private String subtitle;
    private String rulePath;

    public String getCarbonTypeName() {
        return carbonTypeName;
    }

    public int getCount() {
        return count;
    }

    public String getType() {
        return type;
    }

    public String getUrlPath() {
        return urlPath;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getRulePath() {
        return rulePath;
    }
}
