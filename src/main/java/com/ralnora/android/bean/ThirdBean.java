/*
 * Write-only holder for third-party login authorization: access token, openid, expiry, refresh
 * token and union id, all strings. It has no getters, so the values are reached only through
 * reflection, for example when the object is serialized.
 */
package com.ralnora.android.bean;

/**
 * 第三方登录授权信息
 */
public class ThirdBean {
    private String access_token;
    private String openid;
    private String expires_in;
    private String refresh_token;
    private String unionId;

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setExpires_in(String expires_in) {
        this.expires_in = expires_in;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }
}
