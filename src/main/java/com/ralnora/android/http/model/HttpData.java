/*
 * Response envelope that Gson fills in RequestHandler, which compares its code with 200. It has
 * getters only.
 */
package com.ralnora.android.http.model;

/**
 * 统一接口数据结构：{"code":200,"message":"…","data":…}。code 200 means success.
 */
public class HttpData<T> {

    /** 返回码 */
    private int code;
    /** 提示语 */
    private String message;
    /** 数据 */
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
