/*
 * Pages through one user's bike-ride carbon-integral increase records. userId, pageNo and pageSize
 * are strings set by chained setters, and EasyHttp sends them as parameters to the
 * increase-user-bike-details path.
 */
package com.ralnora.android.api;

import com.hjq.http.config.IRequestApi;

public final class RideBikeRecordApi implements IRequestApi {

    public RideBikeRecordApi setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    private String userId;

    public RideBikeRecordApi setPageNo(String pageNo) {
        this.pageNo = pageNo;
        return this;
    }

    private String pageNo;

    public RideBikeRecordApi setPageSize(String pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    private String pageSize;
    @Override
    public String getApi() {
        return "ylkj-carbon/api/v1/carbon-integral/increase-user-bike-details";
    }
}
