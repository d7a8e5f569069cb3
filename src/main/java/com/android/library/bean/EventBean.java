package com.android.library.bean;

/**
 * EventBus 事件：sign 和 action 标识事件（见 EventUtil.isEvent），object 是携带的数据
 */
public class EventBean {

    public String sign;
    public String action;
    /** 事件数据，订阅方按事件强转（String、Integer、Boolean 等） */
    public Object object;

    public EventBean(String sign, String action, Object object) {
        this.sign = sign;
        this.action = action;
        this.object = object;
    }
}
