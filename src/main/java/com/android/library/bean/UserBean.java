/*
 * Acts as both the persisted row and the object passed over the wire. Gson fills the fields by
 * name from the login response, GreenDao stores the whole object, and Gson serialises it again for
 * the web page bridge. Renaming a field therefore changes the JSON seen on both sides as well as
 * the database column. Most values stay as the server's strings, including flags such as isPush.
 * Only dbId and createTime are numeric.
 */
package com.android.library.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 登录用户信息
 * <p>
 * 登录类接口返回的 data（Gson 解析），整体存入 GreenDao（UserBeanDao），也会经 JS 桥 getUserInfo
 * 以 Gson 原样交给 H5 页面，所以字段名就是接口字段名。
 * dbId 只是本地表的主键：服务端的用户 id 是字符串 id。
 */
@Entity
public class UserBean {

    /**
     * dbId stays null after Gson parsing unless the JSON carries a dbId field. With a null dbId,
     * saving inserts a new row instead of replacing the stored user.
     */
    @Id(autoincrement = true)
    private Long dbId;
    /** 用户 id */
    private String id;
    /** 登录令牌，请求头 X-Access-Token */
    private String token;
    private String userName;
    /** 头像地址 */
    private String headImg;
    private String phoneNum;
    /** 身份证号，为空或 "00000000" 时首页要求补全 */
    private String idCard;
    /** 所属企业 */
    private String company;
    private String companyId;
    /** 区域编码（REGION_NUMBER） */
    private String region;
    /** 是否接收推送，"1" / "0" */
    private String isPush;
    /** 注册时间（毫秒） */
    private long createTime;

    /**
     * Takes every column in field order, dbId first.
     */
    public UserBean(Long dbId, String id, String token, String userName, String headImg,
            String phoneNum, String idCard, String company, String companyId, String region,
            String isPush, long createTime) {
        this.dbId = dbId;
        this.id = id;
        this.token = token;
        this.userName = userName;
        this.headImg = headImg;
        this.phoneNum = phoneNum;
        this.idCard = idCard;
        this.company = company;
        this.companyId = companyId;
        this.region = region;
        this.isPush = isPush;
        this.createTime = createTime;
    }

    public UserBean() {
    }

    public Long getDbId() {
        return this.dbId;
    }

    public void setDbId(Long dbId) {
        this.dbId = dbId;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadImg() {
        return this.headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getPhoneNum() {
        return this.phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    /**
     * The 8-character placeholder fails CheckUtil.checkIDCard, which requires 18 characters.
     */
    public String getIdCard() {
        return this.idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getCompany() {
        return this.company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCompanyId() {
        return this.companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getRegion() {
        return this.region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * ConvertUtils.toBoolean reads "1" as true and "0" as false.
     */
    public String getIsPush() {
        return this.isPush;
    }

    public void setIsPush(String isPush) {
        this.isPush = isPush;
    }

    /**
     * createTime is a primitive, so a missing JSON field leaves it at 0.
     * DataConvertUtil.timestampToString takes this value directly as milliseconds.
     */
    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
