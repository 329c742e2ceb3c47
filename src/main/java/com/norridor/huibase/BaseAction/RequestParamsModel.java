package com.norridor.huibase.BaseAction;

import com.google.gson.Gson;

import java.util.Map;

/**
 * 请求参数：参数表转成JSON文本，作为表单字段data发送
 */
public class RequestParamsModel {

    public static String commonRequestParamsToJson(Map<String, ?> params) {
        return new Gson().toJson(params);
    }
}
