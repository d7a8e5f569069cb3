/*
 * Paged query for announcements on the portal announce path, filtered by announceType, status and
 * adCode. The chained setters fill fields that EasyHttp sends as request parameters. pageNo and
 * pageSize are ints and stay 0 if never set.
 */
package com.ralnora.android.api;

import com.hjq.http.config.IRequestApi;

/**
 * 获取信息列表
 */
public final class GetInfoListApi implements IRequestApi {

    public GetInfoListApi setPageNo(int pageNo) {
        this.pageNo = pageNo;
        return this;
    }

    private int pageNo;

    public GetInfoListApi setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    private int pageSize;

    public GetInfoListApi setAnnounceType(String announceType) {
        this.announceType = announceType;
        return this;
    }

    private String announceType;

    public GetInfoListApi setStatus(String status) {
        this.status = status;
        return this;
    }

    private String status;

    public GetInfoListApi setAdCode(String adCode) {
        this.adCode = adCode;
        return this;
    }

    private String adCode;
    @Override
    public String getApi() {
        return "ylkj-portal/api/v1/announce";
    }
}
