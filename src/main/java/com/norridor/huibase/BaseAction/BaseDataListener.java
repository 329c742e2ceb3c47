/*
 * Defines the three callbacks of one request: doInBackground fills an AsyncResult for a request
 * code, then onSuccess or onFailure receives the outcome under that same code.
 */
package com.norridor.huibase.BaseAction;

import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;

/**
 * 请求回调：doInBackground在工作线程，onSuccess和onFailure在主线程
 */
public interface BaseDataListener {

    void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException;

    void onSuccess(int requestCode, Object result);

    void onFailure(int requestCode, int state, Object result);
}
