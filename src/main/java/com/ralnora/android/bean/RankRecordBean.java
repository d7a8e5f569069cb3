/*
 * Describes one entry of a ranking list: user identity and avatar, daily and total points, daily
 * emission, neutral status, bluecoin, and company name with company daily emission. Every value,
 * numeric ones included, is a String. Sorting or summing records therefore means parsing first,
 * and a value that was never set is null rather than 0.
 */
package com.ralnora.android.bean;

/**
 * 记录
 */
public class RankRecordBean {
    //headImg : 头像
    //integral : 当日总积分
    //historyIntegral : 总积分
    //emission : 当日碳排
    //id : 序号
    //userName : 呢称
    //userId : 用户id
    //neutral : 中和状态
    //bluecoin : 蓝币
    //companyName : 企业名称
    //companyEmission : 当日企业碳排
    private String headImg;
    /**
     * integral is the daily figure and historyIntegral the running total. They are independent
     * fields, and nothing here keeps one consistent with the other.
     */
    private String integral;
    private String historyIntegral;
    /**
     * emission is the individual daily figure and companyEmission the company one; both stay null
     * until set.
     */
    private String emission;
    private String id;
    private String userName;
    private String userId;
    private String neutral;
    private String bluecoin;
    private String companyName;
    private String companyEmission;

    public String getEmission() {
        return emission;
    }

    public void setEmission(String emission) {
        this.emission = emission;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getHistoryIntegral() {
        return historyIntegral;
    }

    public void setHistoryIntegral(String historyIntegral) {
        this.historyIntegral = historyIntegral;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getNeutral() {
        return neutral;
    }

    public void setNeutral(String neutral) {
        this.neutral = neutral;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getBluecoin() {
        return bluecoin;
    }

    public void setBluecoin(String bluecoin) {
        this.bluecoin = bluecoin;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyEmission() {
        return companyEmission;
    }

    public void setCompanyEmission(String companyEmission) {
        this.companyEmission = companyEmission;
    }
}
