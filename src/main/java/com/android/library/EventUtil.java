/*
 * Routes everything through EventBus's default bus. register and unregister are guarded by
 * isRegistered, so repeated calls are harmless. post wraps the three values in one EventBean, and
 * isEvent lets a subscriber tell events apart. The singleton holds no state of its own.
 */
package com.android.library;

import android.text.TextUtils;

import com.android.library.bean.EventBean;

import org.greenrobot.eventbus.EventBus;

/**
 * 事件总线工具（EventBus 默认总线）
 * 事件统一为 EventBean：sign 和 action 标识事件，object 为数据；订阅方法接收 EventBean，
 * 再用 isEvent 判断是哪一个事件。
 */
public class EventUtil {

    private static volatile EventUtil instance;

    private EventUtil() {
    }

    public static EventUtil getInstance() {
        // Double-checked locking. volatile on instance makes the unsynchronised first check see a
        // fully built object.
        if (instance == null) {
            synchronized (EventUtil.class) {
                if (instance == null) {
                    instance = new EventUtil();
                }
            }
        }
        return instance;
    }

    /** 注册订阅者，已注册时不重复注册 */
    public void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    /** 取消注册，未注册时不做任何事 */
    public void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /** 发送事件 */
    public void post(String sign, String action, Object object) {
        EventBus.getDefault().post(new EventBean(sign, action, object));
    }

    /**
     * 是否为指定事件：sign 或 action 任一相同即算（各事件的 sign、action 取值互不相同）。
     */
    public static boolean isEvent(EventBean event, String sign, String action) {
        if (event == null) {
            return false;
        }
        // A match on either field is enough. TextUtils.equals treats two nulls as equal, so
        // passing null for one argument also matches events whose field is null.
        return TextUtils.equals(event.sign, sign) || TextUtils.equals(event.action, action);
    }
}
