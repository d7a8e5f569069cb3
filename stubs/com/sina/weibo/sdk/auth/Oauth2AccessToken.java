// Stand-in for the Weibo SDK (com.sina.weibo.sdk): the served 11.11.1 does not fit this code and loads
// native libraries. Only the members this app calls. Weibo is treated as not installed: sign-in and
// share report an error through their callback.
package com.sina.weibo.sdk.auth;

/**
 * 微博授权得到的令牌
 */
public class Oauth2AccessToken {

    private String accessToken;

    private String uid;

    /**
     * 过期时间（毫秒）
     */
    private long expiresTime;

    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getUid() {
        return uid;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
