/*
 * Describes a version update: download URL, version name and number, explanation text, and delete,
 * force-update and version flags. Every field is a String, so flag checks are text comparisons.
 * Comparing versionNum with an installed version means parsing it first; the class makes no such
 * comparison itself.
 */
package com.ralnora.android.bean;

/**
 * 设置-版本更新
 */
public class VersionBean {
    /**
     * delFlag : string
     * downloadUrl : string
     * forceUpdateFlag : string
     * versionExplain : string
     * versionFlag : string
     * versionName : string
     * versionNum : string
     */

    private String delFlag;
    private String downloadUrl;
    /**
     * forceUpdateFlag has no fixed meaning here; which string means a forced update is decided by
     * whoever reads it, and null means it was never set.
     */
    private String forceUpdateFlag;
    private String versionName;
    private String versionNum;
    private String versionExplain;
    private String versionFlag;

    public String getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getForceUpdateFlag() {
        return forceUpdateFlag;
    }

    public void setForceUpdateFlag(String forceUpdateFlag) {
        this.forceUpdateFlag = forceUpdateFlag;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionNum() {
        return versionNum;
    }

    public void setVersionNum(String versionNum) {
        this.versionNum = versionNum;
    }

    public String getVersionExplain() {
        return versionExplain;
    }

    public void setVersionExplain(String versionExplain) {
        this.versionExplain = versionExplain;
    }

    public String getVersionFlag() {
        return versionFlag;
    }

    public void setVersionFlag(String versionFlag) {
        this.versionFlag = versionFlag;
    }
}
