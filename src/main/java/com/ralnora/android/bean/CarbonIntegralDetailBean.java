/*
 * One carbon point detail row, all strings: icon path, type name and count, each null until
 * filled.
 */
package com.ralnora.android.bean;

/**
 * 碳积分明细：图标、类型名称、数量
 */
public class CarbonIntegralDetailBean {
    private String urlPath;
    private String carbonTypeName;
    private String count;

    public String getUrlPath() {
        return urlPath;
    }

    public String getCarbonTypeName() {
        return carbonTypeName;
    }

    public String getCount() {
        return count;
    }
}
