package com.ralnora.android.bean;

/**
 * 首页头部切换模块-枚举
 */
public enum MainModule {
    /**
     * Constant order fixes ordinal(). Reordering changes ordinal values for anything that stores
     * or compares them.
     */
    home, //热点动态
    info, //绿源资讯
    lvbao, //潜在客户
    interact, //互动专区
    mine, //我
}
