/*
 * Stand-in for the EasyHttp library (com.hjq.http), which no registry serves: only the members
 * this app calls.
 */
package com.hjq.http;

import com.hjq.http.config.IRequestHandler;
import com.hjq.http.config.IRequestServer;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * 网络请求配置：OkHttpClient、服务器、请求处理器、全局请求头。
 * with(...) 建好后由 into() 设为全局配置，之后可通过 getInstance() 再加请求头（例如登录后的 token）。
 */
public final class EasyConfig {

    private static volatile EasyConfig sConfig;

    private final OkHttpClient mClient;
    private IRequestServer mServer;
    private IRequestHandler mHandler;
    private boolean mLogEnabled;
    /** 全局请求头，同名覆盖；可能在别的线程读取，故写时整表替换 */
    private volatile Map<String, String> mHeaders = new LinkedHashMap<>();

    public static EasyConfig with(OkHttpClient client) {
        return new EasyConfig(client);
    }

    public static EasyConfig getInstance() {
        if (sConfig == null) {
            throw new IllegalStateException("EasyConfig has not been set up: call EasyConfig.with(client)...into() first");
        }
        return sConfig;
    }

    private EasyConfig(OkHttpClient client) {
        mClient = client;
    }

    public EasyConfig setLogEnabled(boolean enabled) {
        mLogEnabled = enabled;
        return this;
    }

    public EasyConfig setServer(IRequestServer server) {
        mServer = server;
        return this;
    }

    public EasyConfig setHandler(IRequestHandler handler) {
        mHandler = handler;
        return this;
    }

    /**
     * 添加全局请求头，已有的同名请求头被替换；键或值为空时不添加
     */
    public EasyConfig addHeader(String key, String value) {
        if (key != null && value != null) {
            Map<String, String> headers = new LinkedHashMap<>(mHeaders);
            headers.put(key, value);
            mHeaders = headers;
        }
        return this;
    }

    /**
     * Here the config is stored with no checks, unlike EasyHttp, whose into() throws
     * IllegalArgumentException when the client, server or handler is missing.
     */
    public void into() {
        sConfig = this;
    }

    public OkHttpClient getClient() {
        return mClient;
    }

    public IRequestServer getServer() {
        return mServer;
    }

    public IRequestHandler getHandler() {
        return mHandler;
    }

    public boolean isLogEnabled() {
        return mLogEnabled;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }
}
