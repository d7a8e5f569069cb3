/*
 * Stand-in for the EasyHttp library (com.hjq.http), which no registry serves: only the members
 * this app calls.
 */
package com.hjq.http.config;

/**
 * 请求接口：返回拼在服务器地址后面的路径。实现类的字段会作为请求参数发出
 */
public interface IRequestApi {

    String getApi();
}
