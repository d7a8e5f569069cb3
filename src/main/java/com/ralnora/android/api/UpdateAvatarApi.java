/*
 * Uploads one image file together with an actId to the act upload-img path. Because getType
 * returns FORM, EasyHttp sends the fields as a form body with the File as its file part.
 */
package com.ralnora.android.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.io.File;

public final class UpdateAvatarApi implements IRequestApi, IRequestType {

    public UpdateAvatarApi setImage(File file) {
        this.file = file;
        return this;
    }

    /**
     * Unlike setImage, this returns void and cannot be chained.
     */
    public void setActId(String actId) {
        this.actId = actId;
    }

    private File file;

    public UpdateAvatarApi(File file,String actId) {
        this.file=file;
        this.actId=actId;
    }
    private String actId;

    @Override
    public BodyType getType() {
        return BodyType.FORM;
    }

    @Override
    public String getApi() {
        return "ylkj-aums/api/v1/act/upload-img";
    }
}
