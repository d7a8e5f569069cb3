/*
 * Stand-in for the EasyHttp library (com.hjq.http), which no registry serves: only the members
 * this app calls.
 */
package com.hjq.http.config;

/**
 * 服务器配置：主机地址以 / 结尾，接口路径直接拼在后面
 */
public interface IRequestServer {

    String getHost();
}
