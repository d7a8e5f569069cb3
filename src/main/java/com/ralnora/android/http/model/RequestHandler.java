package com.ralnora.android.http.model;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.exception.ResultException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 请求处理类：turns each response into the callback's type and every failure into an exception
 * whose message can be shown to the user.
 * <ul>
 * <li>HTTP status outside 2xx: failure.</li>
 * <li>Callback type Response, String or JSONObject: the response or body as is, with no envelope
 * check.</li>
 * <li>Any other type: the JSON body through Gson; an {@link HttpData} whose code is not 200 fails
 * with its message ({@link ResultException} carrying the model).</li>
 * </ul>
 */
public final class RequestHandler implements IRequestHandler {

    /** 成功的返回码 */
    private static final int CODE_SUCCESS = 200;

    private final Application mApplication;

    private final Gson mGson = new Gson();

    public RequestHandler(Application application) {
        mApplication = application;
    }

    @Override
    public Object requestSucceed(LifecycleOwner lifecycle, IRequestApi api, Response response, Type type) throws Exception {
        if (Response.class.equals(type)) {
            return response;
        }

        if (!response.isSuccessful()) {
            throw new Exception("服务器响应异常（" + response.code() + "），请稍后再试");
        }

        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }

        final String text;
        try {
            text = body.string();
        } catch (IOException e) {
            throw new Exception("数据读取失败，请稍后再试", e);
        }

        if (String.class.equals(type)) {
            return text;
        }

        if (JSONObject.class.equals(type)) {
            try {
                return new JSONObject(text);
            } catch (JSONException e) {
                throw new Exception("数据解析异常，请稍后再试", e);
            }
        }

        final Object result;
        try {
            result = mGson.fromJson(text, type);
        } catch (JsonParseException e) {
            throw new Exception("数据解析异常，请稍后再试", e);
        }

        if (result instanceof HttpData) {
            HttpData<?> model = (HttpData<?>) result;
            if (model.getCode() == CODE_SUCCESS) {
                return result;
            }
            throw new ResultException(model.getMessage(), model);
        }
        return result;
    }

    @Override
    public Exception requestFail(LifecycleOwner lifecycle, IRequestApi api, Exception e) {
        if (e instanceof SocketTimeoutException) {
            return new Exception("服务器请求超时，请稍后再试", e);
        }

        if (e instanceof UnknownHostException || e instanceof ConnectException) {
            ConnectivityManager manager = ContextCompat.getSystemService(mApplication, ConnectivityManager.class);
            NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
            // 判断网络是否连接
            if (info == null || !info.isConnected()) {
                return new Exception("请求失败，请检查网络设置", e);
            }
            return new Exception("服务器连接异常，请稍后再试", e);
        }

        if (e instanceof IOException) {
            return new Exception("请求失败，请稍后再试", e);
        }

        // Business failures (ResultException) and the messages made above are shown as they are.
        return e;
    }
}
