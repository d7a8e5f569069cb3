/*
 * Carries a company's id, name and two code strings as a Serializable value, so it can go through
 * Java serialization, for example as an Intent extra.
 */
package com.ralnora.android.bean;

import java.io.Serializable;

/**
 * 通讯录-公司信息
 */
public class CompanyBean implements Serializable {
    private String companyId;
    private String companyName;
    private String inviteCode;
    private String originCode;

    public String getCompanyId() {
        return companyId;
    }

    /**
     * Each setter returns this so calls can be chained, as in new
     * CompanyBean().setCompanyId(id).setCompanyName(name).
     */
    public CompanyBean setCompanyId(String companyId) {
        this.companyId = companyId;
        return this;
    }

    public String getCompanyName() {
        return companyName;
    }

    public CompanyBean setCompanyName(String companyName) {
        this.companyName = companyName;
        return this;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public CompanyBean setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
        return this;
    }

    public String getOriginCode() {
        return originCode;
    }

    public CompanyBean setOriginCode(String originCode) {
        this.originCode = originCode;
        return this;
    }
}
