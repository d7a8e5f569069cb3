/*
 * GreenDao entity for one page configuration, with a unique index on pageCode. DBHelper.savePage
 * copies an existing row's dbId onto the bean before saving, so a repeated pageCode updates that
 * row instead of failing on the index. Page switches are read from pageAddress text, for example
 * with ConvertUtils.toBoolean.
 */
package com.android.library.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Unique;

/**
 * 页面配置（page-manage/tree 节点的 attributes）
 * <p>
 * 启动页按 pageCode 存入 GreenDao（PageBeanDao），之后用 DBHelper.findPageDetail(pageCode) 取出。
 * pageAddress 是页面地址；开关类页面的 pageAddress 为 "true" / "false"。
 * dbId 只是本地表的主键，不来自接口。
 */
@Entity
public class PageBean {

    /**
     * Null until the first save. A non-null value makes save an update of the row with that key.
     */
    @Id(autoincrement = true)
    private Long dbId;
    /** 页面编码 */
    @Unique
    private String pageCode;
    /** 页面标题 */
    private String pageTitle;
    /** 页面地址 */
    private String pageAddress;
    /** 图标地址 */
    private String iconUrl;

    /**
     * Takes every column in field order, dbId first.
     */
    public PageBean(Long dbId, String pageCode, String pageTitle, String pageAddress, String iconUrl) {
        this.dbId = dbId;
        this.pageCode = pageCode;
        this.pageTitle = pageTitle;
        this.pageAddress = pageAddress;
        this.iconUrl = iconUrl;
    }

    /**
     * Also serves as the empty result of findPageDetail, so callers get null fields instead of a
     * null bean.
     */
    public PageBean() {
    }

    public Long getDbId() {
        return this.dbId;
    }

    public void setDbId(Long dbId) {
        this.dbId = dbId;
    }

    public String getPageCode() {
        return this.pageCode;
    }

    public void setPageCode(String pageCode) {
        this.pageCode = pageCode;
    }

    public String getPageTitle() {
        return this.pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public String getPageAddress() {
        return this.pageAddress;
    }

    public void setPageAddress(String pageAddress) {
        this.pageAddress = pageAddress;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
