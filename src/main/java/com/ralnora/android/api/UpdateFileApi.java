/*
 * Uploads a single file to the portal annex path. The FORM body type makes EasyHttp send the File
 * field inside a form body.
 */
package com.ralnora.android.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.io.File;

public final class UpdateFileApi implements IRequestApi, IRequestType {
    public UpdateFileApi setFile(File file) {
        this.file = file;
        return this;
    }

    private File file;

    @Override
    public BodyType getType() {
        return BodyType.FORM;
    }

    @Override
    public String getApi() {
        return "ylkj-portal/api/v1/annex/upload";
    }
}
