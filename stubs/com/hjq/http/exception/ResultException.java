/*
 * Stand-in for the EasyHttp library (com.hjq.http), which no registry serves: only the members
 * this app calls.
 */
package com.hjq.http.exception;

/**
 * 业务结果异常：服务器返回了失败的结果，bean 为解析出来的响应对象
 */
public class ResultException extends Exception {

    private final Object mBean;

    public ResultException(String message, Object bean) {
        super(message);
        mBean = bean;
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean() {
        return (T) mBean;
    }
}
