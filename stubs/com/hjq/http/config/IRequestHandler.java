/*
 * Stand-in for the EasyHttp library (com.hjq.http), which no registry serves: only the members
 * this app calls.
 */
package com.hjq.http.config;

import androidx.lifecycle.LifecycleOwner;

import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * 请求处理器：在 OkHttp 的线程上把响应转换成回调的泛型类型，或把异常转换成要交给回调的异常
 */
public interface IRequestHandler {

    /**
     * 请求成功时回调，返回值交给 onSucceed；抛出的异常会经过 requestFail 交给 onFail
     */
    Object requestSucceed(LifecycleOwner lifecycle, IRequestApi api, Response response, Type type) throws Exception;

    /**
     * 请求失败时回调，返回的异常交给 onFail
     */
    Exception requestFail(LifecycleOwner lifecycle, IRequestApi api, Exception e);
}
