/*
 * Stand-in for the EasyHttp library (com.hjq.http), which no registry serves: only the members
 * this app calls.
 */
package com.hjq.http.config;

import com.hjq.http.model.BodyType;

/**
 * 请求体类型：由请求接口对象实现时决定 POST/PUT 的参数以何种形式提交
 */
public interface IRequestType {

    BodyType getType();
}
