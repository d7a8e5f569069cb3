/*
 * Requests the newest portal version for a given versionFlag, using the same path and field as
 * GetVersionsApi.
 */
package com.ralnora.android.api;

import com.hjq.http.config.IRequestApi;

public class VersionNewestApi implements IRequestApi {

    @Override
    public String getApi() {
        return "ylkj-portal/api/v1/version/newest";
    }

    public VersionNewestApi setVersionFlag(String versionFlag) {
        this.versionFlag = versionFlag;
        return this;
    }

    private  String versionFlag;
}
