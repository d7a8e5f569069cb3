/*
 * Wraps one shared Gson instance and org.json to convert between JSON text, entities and lists.
 * Every parsing method absorbs empty input and parse errors, returning an empty list, null or an
 * empty string instead of throwing. Callers must check for those results rather than catch
 * exceptions.
 */
package com.ralnora.android.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON 工具（Gson）
 */
public final class JsonUtil {

    /**
     * Gson instances are thread-safe, so one static instance serves all calls.
     */
    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    /**
     * JSON 数组字符串转列表，空字符串或解析失败返回空列表
     */
    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        try {
            // TypeToken.getParameterized builds List<clazz> at runtime, so elements are created as
            // clazz rather than generic maps; the JSON literal null parses to null and is replaced
            // by an empty list below.
            List<T> list = GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
            return list != null ? list : new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * 列表转 JSON 字符串
     */
    public static String toStringFromList(List<?> list) {
        // A null list serializes as the text "null".
        return GSON.toJson(list);
    }

    /**
     * 对象转 JSON 字符串
     */
    public static String toStringFromEntity(Object entity) {
        return GSON.toJson(entity);
    }

    /**
     * JSON 字符串转对象，空字符串或解析失败返回 null
     */
    public static <T> T getEntityByString(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Text that is valid JSON but of the wrong shape for clazz also throws inside Gson and
            // ends as null here.
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * JSONObject 转对象，null 返回 null
     */
    public static <T> T getEntityByJsonObject(JSONObject json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        return getEntityByString(json.toString(), clazz);
    }

    /**
     * 读取 JSON 字符串中某个字段的字符串值（对象或数组返回其 JSON 文本），不存在或解析失败返回空字符串
     */
    public static String toString(String json, String key) {
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        try {
            // A missing key gives an empty string, and numbers come back as text, e.g. {"n":1}
            // with key "n" gives "1"; text that is not a JSON object, such as an array, throws and
            // returns "".
            return new JSONObject(json).optString(key);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
