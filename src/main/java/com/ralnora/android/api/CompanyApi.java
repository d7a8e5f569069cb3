/*
 * Builds a paged company-list query. Each chained setter fills one field, and EasyHttp sends
 * companyName, pageNo, pageSize, originCode and companyType as request parameters to the path from
 * getApi. Paging values are strings here, and any field never set stays null.
 */
package com.ralnora.android.api;

import com.hjq.http.config.IRequestApi;

/**
 * 企业列表
 */
public class CompanyApi implements IRequestApi {


    private String companyName;

    public CompanyApi setCompanyName(String companyName) {
        this.companyName = companyName;
        return this;
    }

    private String pageNo;

    public CompanyApi setPageNo(String pageNo) {
        this.pageNo = pageNo;
        return this;
    }

    private String pageSize;

    private String originCode;

    private String companyType;

    public CompanyApi setPageSize(String pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public CompanyApi setOriginCode(String originCode) {
        this.originCode = originCode;
        return this;
    }

    public CompanyApi setCompanyType(String companyType) {
        this.companyType = companyType;
        return this;
    }

    @Override
    public String getApi() {
        return "ylkj-aums/api/v1/company";
    }
}
