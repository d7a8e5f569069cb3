/*
 * Describes a paged request to the supervise-announcement path; EasyHttp sends the phone, userId,
 * pageNo and pageSize fields as request parameters, and getApi supplies the relative path.
 */
package com.ralnora.android.api;

import com.hjq.http.config.IRequestApi;

public class ClappingApi implements IRequestApi {

    /**
     * Returns void, so unlike the other setters it cannot sit in a chain.
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    private String phone;

    public ClappingApi setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public ClappingApi setPageNo(String pageNo) {
        this.pageNo = pageNo;
        return this;
    }

    public ClappingApi setPageSize(String pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    private String pageNo;
    private String userId;
    private String pageSize;

    @Override
    public String getApi() {
        return "ylkj-aums/api/v1/supervise-announcement";
    }
}
