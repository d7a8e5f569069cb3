/*
 * Goods redemption details, all strings including goodsCarbon, so any number in it must be parsed
 * by the caller.
 */
package com.ralnora.android.bean;

/**
 * 核销商品信息
 */
public class GoodsBean {
    private String goodsName;
    private String userName;
    private String phoneNum;
    private String goodsCarbon;

    public String getGoodsName() {
        return goodsName;
    }

    public String getUserName() {
        return userName;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getGoodsCarbon() {
        return goodsCarbon;
    }
}
