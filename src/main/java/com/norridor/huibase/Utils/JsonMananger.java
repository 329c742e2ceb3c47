/*
 * Turns JSON text into an object of the given class using one shared Gson instance, and reports
 * parse errors as HttpException.
 */
package com.norridor.huibase.Utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.norridor.huibase.BaseAsyncManager.HttpException;

/**
 * JSON转实体，字段名即JSON的键名
 */
public class JsonMananger {

    private static final Gson gson = new Gson();

    public static <T> T jsonToBean(String json, Class<T> cls) throws HttpException {
        try {
            return gson.fromJson(json, cls);
        } catch (JsonParseException e) {
            // Wraps Gson's parse error and keeps it as the cause, so callers deal with a single
            // checked exception type.
            throw new HttpException("数据解析失败", e);
        }
    }
}
