/*
 * Carries one request's outcome from the worker thread to delivery. The creator fixes
 * requestParams, and doInBackground sets a result or an exception. AsyncTaskManager treats a set
 * exception or a null result as failure, and the exception takes precedence when both are set.
 */
package com.norridor.huibase.BaseAsyncManager;

/**
 * 一次请求的结果：doInBackground填入回复内容或失败原因
 */
public class AsyncResult {

    /** request(String, int, ...) 传入的参数，其它请求为null */
    private final String requestParams;
    private Object result;
    private HttpException exception;

    public AsyncResult(String requestParams) {
        this.requestParams = requestParams;
    }

    public String getRequestParams() {
        return requestParams;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public HttpException getException() {
        return exception;
    }

    public void setException(HttpException exception) {
        this.exception = exception;
    }
}
