/*
 * Stand-in for the EasyHttp library (com.hjq.http), which no registry serves: only the members
 * this app calls. The requests are carried out by OkHttp; results are converted by the app's
 * IRequestHandler (or, without one, by Gson).
 */
package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.hjq.http.EasyConfig;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.listener.OnHttpListener;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求基类（自身类型的构建器）：URL = 服务器主机地址（或 server(...) 给出的地址）+ 接口路径，
 * 带上全局请求头，在 OkHttp 的调度线程上执行，所有回调都发到主线程：onStart → onSucceed/onFail → onEnd。
 * 生命周期已销毁时不再回调。
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class BaseRequest<T extends BaseRequest<?>> {

    static final String TAG = "EasyHttp";

    private final LifecycleOwner mLifecycle;

    /** 接口对象，用字符串指定路径时为空 */
    IRequestApi mRequestApi;
    private String mApiPath;
    private String mServer;

    BaseRequest(LifecycleOwner lifecycle) {
        mLifecycle = lifecycle;
    }

    public T api(String api) {
        mRequestApi = null;
        mApiPath = api;
        return (T) this;
    }

    public T api(IRequestApi api) {
        mRequestApi = api;
        mApiPath = api.getApi();
        return (T) this;
    }

    /**
     * 用这个地址代替配置里服务器的主机地址
     */
    public T server(String host) {
        mServer = host;
        return (T) this;
    }

    /**
     * 请求方法：GET / POST / PUT
     */
    abstract String getMethod();

    /**
     * 由完整地址和参数建出请求（不含请求头）
     */
    abstract Request.Builder createRequest(String url, Map<String, Object> params) throws Exception;

    /**
     * 发起请求
     */
    public void request(OnHttpListener<?> listener) {
        final OnHttpListener callback = listener;
        final EasyConfig config = EasyConfig.getInstance();
        final boolean log = config.isLogEnabled();
        final String path = mApiPath;
        final IRequestApi api = mRequestApi != null ? mRequestApi : () -> path;
        final IRequestHandler handler = config.getHandler();
        final Type type = getResultType(listener);
        final Handler mainHandler = new Handler(Looper.getMainLooper());

        // The host here comes only from server(...) or the global config, unlike EasyHttp, which
        // also takes it from an api object that implements IRequestServer.
        String host = mServer != null ? mServer : config.getServer().getHost();
        String url = host + path;
        Request request;
        try {
            Request.Builder builder = createRequest(url, mRequestApi != null ? getParams(mRequestApi) : Collections.emptyMap());
            for (Map.Entry<String, String> header : config.getHeaders().entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            request = builder.build();
        } catch (Exception e) {
            // 请求建不出来（地址不对、参数读不到）：直接按失败回调
            if (log) {
                Log.w(TAG, getMethod() + " " + url + " could not be built", e);
            }
            Exception error = handler != null ? handler.requestFail(mLifecycle, api, e) : e;
            mainHandler.post(() -> {
                if (isLifecycleActive()) {
                    callback.onFail(error);
                }
            });
            return;
        }

        if (log) {
            Log.i(TAG, request.method() + " " + request.url() + (request.body() != null ? " " + describeBody(request) : ""));
        }

        final Call call = config.getClient().newCall(request);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onStart(call);
        } else {
            mainHandler.post(() -> {
                if (isLifecycleActive()) {
                    callback.onStart(call);
                }
            });
        }

        // A destroyed lifecycle only stops the callbacks here, and the call still runs to the end,
        // unlike EasyHttp, which cancels a lifecycle's requests when it is destroyed.
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                fail(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (log) {
                    Log.i(TAG, response.code() + " " + response.request().url());
                }
                Object result;
                try {
                    result = handler != null ? handler.requestSucceed(mLifecycle, api, response, type) : convert(response, type);
                } catch (Exception e) {
                    response.close();
                    fail(e);
                    return;
                }
                // 结果就是 Response 本身时由回调去读，不在这里关闭
                if (result != response) {
                    response.close();
                }
                mainHandler.post(() -> {
                    if (isLifecycleActive()) {
                        callback.onSucceed(result);
                        callback.onEnd(call);
                    }
                });
            }

            private void fail(Exception e) {
                if (log) {
                    Log.w(TAG, call.request().method() + " " + call.request().url() + " failed", e);
                }
                Exception error = handler != null ? handler.requestFail(mLifecycle, api, e) : e;
                mainHandler.post(() -> {
                    if (isLifecycleActive()) {
                        callback.onFail(error);
                        callback.onEnd(call);
                    }
                });
            }
        });
    }

    private boolean isLifecycleActive() {
        return mLifecycle.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED;
    }

    private static String describeBody(Request request) {
        if (request.body() instanceof com.hjq.http.body.JsonBody) {
            return ((com.hjq.http.body.JsonBody) request.body()).getJson();
        }
        return String.valueOf(request.body().contentType());
    }

    /**
     * 没有请求处理器时：String 原样返回，其他类型用 Gson 解析
     */
    private static Object convert(Response response, Type type) throws IOException {
        String body = response.body() != null ? response.body().string() : "";
        if (type == String.class) {
            return body;
        }
        return new Gson().fromJson(body, type);
    }

    /**
     * 接口对象的字段 → 参数：字段名为键，空值跳过（基本类型总会带上）
     */
    static Map<String, Object> getParams(IRequestApi api) throws IllegalAccessException {
        Map<String, Object> params = new LinkedHashMap<>();
        // Keys are the bare field names, and no field annotation is read, unlike EasyHttp, which
        // renames or skips fields marked with its HttpRename and HttpIgnore annotations.
        for (Class<?> clazz = api.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(api);
                if (value != null && !params.containsKey(field.getName())) {
                    params.put(field.getName(), value);
                }
            }
        }
        return params;
    }

    /**
     * 回调要的结果类型：监听器（通常是匿名的 HttpCallback 子类）在泛型父类或泛型接口上声明的类型参数
     */
    static Type getResultType(Object listener) {
        for (Class<?> clazz = listener.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Type type : clazz.getGenericInterfaces()) {
                Type argument = getListenerArgument(type);
                if (argument != null) {
                    return argument;
                }
            }
            Type argument = getListenerArgument(clazz.getGenericSuperclass());
            if (argument != null) {
                return argument;
            }
        }
        return Object.class;
    }

    private static Type getListenerArgument(Type type) {
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        ParameterizedType parameterized = (ParameterizedType) type;
        Type raw = parameterized.getRawType();
        if (!(raw instanceof Class) || !OnHttpListener.class.isAssignableFrom((Class<?>) raw)) {
            return null;
        }
        Type argument = parameterized.getActualTypeArguments()[0];
        return argument instanceof TypeVariable ? null : argument;
    }
}
