/*
 * Pages through credential-check records tied to one actId. Chained setters fill actId and the int
 * paging fields, which EasyHttp sends to the credentials-check path. If never set, pageNo and
 * pageSize hold 0.
 */
package com.ralnora.android.api;

import com.hjq.http.config.IRequestApi;

public final class LowBehaviorListApi implements IRequestApi {

    public LowBehaviorListApi setActId(String actId) {
        this.actId = actId;
        return this;
    }

    private String actId;

    public LowBehaviorListApi setPageNo(int pageNo) {
        this.pageNo = pageNo;
        return this;
    }

    private int pageNo;

    public LowBehaviorListApi setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    private int pageSize;

    @Override
    public String getApi() {
        return "ylkj-aums/api/v1/credentials-check";
    }
}
