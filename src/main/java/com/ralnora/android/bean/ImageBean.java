/*
 * Carries the annexUrl string returned for an uploaded file.
 */
package com.ralnora.android.bean;

/**
 * 文件上传结果
 */
public class ImageBean {
    private String annexUrl;

    public String getAnnexUrl() {
        return annexUrl;
    }
}
