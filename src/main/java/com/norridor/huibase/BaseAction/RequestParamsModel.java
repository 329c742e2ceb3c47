package com.norridor.huibase.BaseAction;

import com.google.gson.GsonBuilder;

import java.util.Map;

/**
 * 请求参数：参数表转成JSON文本，作为表单字段data发送
 */
public class RequestParamsModel {

    /**
     * A null map gives the text null, not an empty object.
     */
    public static String commonRequestParamsToJson(Map<String, ?> params) {
        // Plain text for '&', '=' and '<' (Gson escapes them as \u0026 etc. by default).
        return new GsonBuilder().disableHtmlEscaping().create().toJson(params);
    }
}
