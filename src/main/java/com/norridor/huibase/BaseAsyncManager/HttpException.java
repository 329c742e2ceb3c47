/*
 * Signals a failed request or parse and carries an HTTP status code, or -1 when the cause-taking
 * constructor is used.
 */
package com.norridor.huibase.BaseAsyncManager;

/**
 * 请求或解析失败
 */
public class HttpException extends Exception {

    /** 服务器返回的HTTP状态码，没有得到回复时为-1 */
    private final int code;

    public HttpException(int code, String message) {
        super(message);
        this.code = code;
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
        this.code = -1;
    }

    public int getCode() {
        return code;
    }
}
