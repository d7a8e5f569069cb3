// Stand-in for the CIM push client SDK (com.farsunset.cim.sdk.android), which no registry serves:
// only the members this app calls.
package com.farsunset.cim.sdk.android.model;

import java.io.Serializable;

/**
 * 服务端对客户端请求的应答，如绑定账号的应答（key 为 client_bind）
 */
public class ReplyBody implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 所应答的请求的 key
     */
    private String key;

    public String getKey() {
        return key;
    }
}
