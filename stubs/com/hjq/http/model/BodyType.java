/*
 * Stand-in for the EasyHttp library (com.hjq.http), which no registry serves: only the members
 * this app calls.
 */
package com.hjq.http.model;

/**
 * 请求体类型
 */
public enum BodyType {

    /** 表单（带 File 字段时为 multipart/form-data） */
    FORM,

    /** JSON */
    JSON
}
