/*
 * Assigns each constant a fixed integer code, from 1 to 6 in declaration order, which getType
 * returns.
 */
package com.ralnora.android.type;

/**
 * 共享单车品牌（扫码后打开对应的微信小程序），type 为品牌编号
 */
public enum BikeTypeEnum {

    WESHARE(1),
    XIAOYU(2),
    QINGJU(3),
    MEITUAN(4),
    XIAOBEI(5),
    MMUU(6);

    private final int type;

    BikeTypeEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
