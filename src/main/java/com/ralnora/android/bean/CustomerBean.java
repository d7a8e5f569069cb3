/*
 * Customer service contact holding user id, nickname and gravatar as strings, read through getters
 * only.
 */
package com.ralnora.android.bean;

/**
 * 客服信息
 */
public class CustomerBean {
    private String userId;
    private String nickname;
    private String gravatar;

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getGravatar() {
        return gravatar;
    }
}
