package com.ralnora.android.http.server;

import com.ralnora.android.constant.AppConstants;

/**
 * 测试环境。The host can be set with the system property "server.host" (it must end with "/").
 */
public class TestServer extends ReleaseServer {

    @Override
    public String getHost() {
        return System.getProperty("server.host", AppConstants.BASE_DEV_HOST);
    }
}
