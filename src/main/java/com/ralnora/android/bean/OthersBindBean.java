/*
 * One bound third-party account, known only by its type string.
 */
package com.ralnora.android.bean;

/**
 * 已绑定的第三方账号
 */
public class OthersBindBean {
    private String type;

    public String getType() {
        return type;
    }
}
