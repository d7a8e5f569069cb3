/*
 * Stand-in for the EasyHttp library (com.hjq.http), which no registry serves: only the members
 * this app calls.
 */
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.body.JsonBody;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import org.json.JSONObject;

import java.io.File;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 带请求体的请求（POST / PUT）：
 * json(map) 给出时请求体为 JsonBody，接口对象的字段不再发送；
 * 否则接口对象的字段里有 File 时为 multipart/form-data（分段名 = 字段名），
 * 接口对象声明 BodyType.JSON 时为字段组成的 JsonBody，其余为表单（没有参数时是空表单）。
 */
public abstract class BodyRequest<T extends BodyRequest<?>> extends BaseRequest<T> {

    private Map<String, ?> mJson;

    BodyRequest(LifecycleOwner lifecycle) {
        super(lifecycle);
    }

    @SuppressWarnings("unchecked")
    public T json(Map<String, ?> map) {
        mJson = map;
        return (T) this;
    }

    @Override
    Request.Builder createRequest(String url, Map<String, Object> params) throws Exception {
        return new Request.Builder().url(url).method(getMethod(), createBody(params));
    }

    private RequestBody createBody(Map<String, Object> params) throws Exception {
        if (mJson != null) {
            return new JsonBody(new JSONObject(mJson).toString());
        }
        boolean hasFile = false;
        for (Object value : params.values()) {
            // Only a plain File value makes the body multipart here, unlike EasyHttp, which also
            // sends lists of files found in the fields as parts.
            if (value instanceof File) {
                hasFile = true;
                break;
            }
        }
        if (hasFile) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> param : params.entrySet()) {
                if (param.getValue() instanceof File) {
                    File file = (File) param.getValue();
                    String contentType = URLConnection.guessContentTypeFromName(file.getName());
                    MediaType mediaType = MediaType.parse(contentType != null ? contentType : "application/octet-stream");
                    builder.addFormDataPart(param.getKey(), URLEncoder.encode(file.getName(), "UTF-8"),
                            RequestBody.create(mediaType, file));
                } else {
                    builder.addFormDataPart(param.getKey(), String.valueOf(param.getValue()));
                }
            }
            return builder.build();
        }
        if (mRequestApi instanceof IRequestType && ((IRequestType) mRequestApi).getType() == BodyType.JSON) {
            return new JsonBody(new JSONObject(params).toString());
        }
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            builder.add(param.getKey(), String.valueOf(param.getValue()));
        }
        return builder.build();
    }
}
