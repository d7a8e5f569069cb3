/*
 * Requests a paged enterprise ranking. The type field picks the endpoint in getApi, and the other
 * chained fields go out as request parameters.
 */
package com.ralnora.android.api;

import com.hjq.http.config.IRequestApi;

public class EnterpriseRankApi implements IRequestApi {

    public EnterpriseRankApi setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
        return this;
    }

    private String enterpriseId;

    public EnterpriseRankApi setPageNo(String pageNo) {
        this.pageNo = pageNo;
        return this;
    }

    private String pageNo;

    public EnterpriseRankApi setPageSize(String pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    private String pageSize;

    public EnterpriseRankApi setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    private String userId;

    public EnterpriseRankApi setType(int type) {
        this.type = type;
        return this;
    }

    private int type;

    @Override
    public String getApi() {
        // Type 0 gives the integral-rank path, type 1 the bluecoin-rank path, and any other value
        // an empty path. An object that never had setType called keeps the int default 0, so it
        // asks for the integral rank.
        return type ==0?"ylkj-statistics/api/v1/enterprise/enterprise-integral-rank":type ==1?"ylkj-statistics/api/v1/enterprise/enterprise-bluecoin-rank":"";
    }
}
