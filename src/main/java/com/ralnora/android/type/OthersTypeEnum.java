package com.ralnora.android.type;

/**
 * 第三方账号类型：the value is sent as "type" to the login-others, others-bind and
 * others-cancel-bind endpoints and listed back by others-bind-list.
 */
public enum OthersTypeEnum {

    /** 微信 */
    WECHAT("WECHAT"),
    /** QQ */
    QQ("QQ"),
    /** 新浪微博 */
    SINA("SINA");

    private final String value;

    OthersTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
