/*
 * Posts form-encoded requests and reports the outcome through AsyncResult instead of throwing.
 * requestUrlPostHttpData encodes the parameter map into a body and sends it to
 * BaseHuiApp.APP_SERVER_URL plus the given path. It stores the whole reply as UTF-8 text with
 * setResult, while a status other than 200 or an IOException is stored with setException. The call
 * blocks until the exchange ends, so it belongs in doInBackground on a worker thread.
 */
package com.norridor.huibase.BaseAction;

import android.content.Context;

import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求，在doInBackground中调用
 */
public class BasePresenter<T> {

    protected Context mContext;

    public BasePresenter(Context context) {
        this.mContext = context;
    }

    /**
     * 以表单POST到 APP_SERVER_URL + url；回复内容或失败原因填入asyncResult
     */
    public void requestUrlPostHttpData(AsyncResult asyncResult, HashMap<String, String> params, String url) {
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            // Keys and values are URL-encoded and joined with '&'; a field data holding {"a":1}
            // becomes data=%7B%22a%22%3A1%7D. HashMap gives no fixed field order, and an empty map
            // sends an empty body.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            // APP_SERVER_URL is set in BaseHuiApp.onCreate; the path is appended with no separator
            // added.
            connection = (HttpURLConnection) new URL(BaseHuiApp.APP_SERVER_URL + url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(15 * 1000);
            connection.setReadTimeout(15 * 1000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Every status other than 200 fails, other 2xx codes included, and the body of such a
            // reply is not read.
            if (code != HttpURLConnection.HTTP_OK) {
                asyncResult.setException(new HttpException(code, "服务器错误：" + code));
                return;
            }
            // Bytes are gathered first and decoded once, so a multi-byte UTF-8 character split
            // across two 4096-byte reads still decodes correctly.
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    reply.write(buffer, 0, n);
                }
            }
            asyncResult.setResult(new String(reply.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Covers connect and read timeouts as well as write and read errors; this constructor
            // gives code -1.
            asyncResult.setException(new HttpException("网络连接失败", e));
        } finally {
            if (connection != null) {
                // Runs on every path, including the early return on a non-200 status.
                connection.disconnect();
            }
        }
    }
}
