package com.ralnora.android.http.server;

import com.hjq.http.config.IRequestServer;
import com.ralnora.android.constant.AppConstants;

/**
 * 正式环境。The host can be set with the system property "server.host" (it must end with "/").
 */
public class ReleaseServer implements IRequestServer {

    @Override
    public String getHost() {
        return System.getProperty("server.host", AppConstants.BASE_PRO_HOST);
    }
}
