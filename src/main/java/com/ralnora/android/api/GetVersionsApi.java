/*
 * Asks the portal for its newest version record, filtered by versionFlag. It targets the same path
 * as VersionNewestApi.
 */
package com.ralnora.android.api;

import com.hjq.http.config.IRequestApi;

public class GetVersionsApi implements IRequestApi {

    @Override
    public String getApi() {
        return "ylkj-portal/api/v1/version/newest";
    }

    public GetVersionsApi setVersionFlag(String versionFlag) {
        this.versionFlag = versionFlag;
        return this;
    }

    private String versionFlag;
}
