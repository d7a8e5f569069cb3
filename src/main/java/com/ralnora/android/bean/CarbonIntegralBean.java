/*
 * Read-only summary of a user's carbon points: totals and today's count kept as strings, plus
 * name, avatar and recent details. It has no setters, so values arrive only by reflective filling
 * such as JSON parsing, and unset fields stay null.
 */
package com.ralnora.android.bean;

import java.util.List;

/**
 * 个人碳积分汇总：总积分、今日获取、用户名、头像及最近明细
 */
public class CarbonIntegralBean {
    private String integral;
    private String alreadyCount;
    private String userName;
    private String headImg;
    /**
     * Items of the recent detail list; null when none was supplied.
     */
    private List<CarbonIntegralDetailBean> resultDetail;

    public String getIntegral() {
        return integral;
    }

    public String getAlreadyCount() {
        return alreadyCount;
    }

    public String getUserName() {
        return userName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public List<CarbonIntegralDetailBean> getResultDetail() {
        return resultDetail;
    }
}
