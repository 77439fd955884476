/*
 * Thin wrapper over one shared Gson instance, which Gson allows to be used from several threads;
 * fromJson returns null for null input.
 */
package com.welbelor.fuqidao.utils;

import com.google.gson.Gson;

/**
 * Gson工具类
 */
public class GsonUtils {
    private static final Gson sGson = new Gson();

    /**
     * JSON字符串转对象
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return sGson.fromJson(json, clazz);
    }

    /**
     * 对象转JSON字符串
     */
    public static String toJson(Object obj) {
        return sGson.toJson(obj);
    }
}
