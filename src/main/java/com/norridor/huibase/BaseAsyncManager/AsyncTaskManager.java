/*
 * Runs requests off the main thread and hands outcomes back on it. execute submits a task to a
 * cached thread pool; the task creates an AsyncResult, runs the listener's doInBackground and
 * stores a thrown HttpException in the result. deliver then posts to the main looper and calls
 * onSuccess or onFailure. All callers share one instance, its context and the generation counter;
 * cancelRequest raises that counter so deliveries from earlier requests are dropped. The offline
 * check fails a request without starting a worker, yet still uses the same main-thread delivery.
 */
package com.norridor.huibase.BaseAsyncManager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.norridor.huibase.BaseAction.BaseDataListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步请求管理：doInBackground在工作线程执行，结果在主线程交给onSuccess或onFailure
 */
public class AsyncTaskManager {

    /**
     * Created lazily in getInstance, which is synchronized so two threads cannot create two
     * instances.
     */
    private static AsyncTaskManager instance;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private Context mContext;
    /** cancelRequest加一，之前发出的请求的结果不再回调 */
    private volatile int generation;

    private AsyncTaskManager() {
    }

    public static synchronized AsyncTaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new AsyncTaskManager();
        }
        // Each call replaces the stored context with the application context, so this singleton
        // holds no activity.
        instance.mContext = context.getApplicationContext();
        return instance;
    }

    /**
     * @param requestParams 请求参数，doInBackground从AsyncResult.getRequestParams()取得
     */
    public void request(String requestParams, int requestCode, BaseDataListener listener) {
        // No network check on this path; the parameters reach doInBackground through
        // AsyncResult.getRequestParams().
        execute(requestParams, requestCode, listener);
    }

    /**
     * @param isCheckNetwork 为true时没有网络直接回调onFailure
     */
    public void request(int requestCode, boolean isCheckNetwork, BaseDataListener listener) {
        // Needs mContext, which getInstance sets, so getInstance must run first.
        if (isCheckNetwork && !isNetworkConnected()) {
            AsyncResult asyncResult = new AsyncResult(null);
            asyncResult.setException(new HttpException(-1, "网络不可用"));
            // Even this immediate failure is posted to the main thread, so the listener is never
            // called from inside request itself.
            deliver(requestCode, asyncResult, listener, generation);
            return;
        }
        execute(null, requestCode, listener);
    }

    /**
     * 取消已发出的请求：工作线程照常结束，但结果不再回调
     */
    public void cancelRequest() {
        // The manager is shared, so this drops the pending results of every caller, not only the
        // caller that cancels.
        generation++;
    }

    private void execute(final String requestParams, final int requestCode, final BaseDataListener listener) {
        // The generation is read when the request is submitted. For example, started is 3, a
        // cancelRequest raises the counter to 4, and deliver later finds 3 != 4 and calls nothing.
        final int started = generation;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                AsyncResult asyncResult = new AsyncResult(requestParams);
                try {
                    listener.doInBackground(requestCode, asyncResult);
                } catch (HttpException e) {
                    asyncResult.setException(e);
                }
                deliver(requestCode, asyncResult, listener, started);
            }
        });
    }

    private void deliver(final int requestCode, final AsyncResult asyncResult, final BaseDataListener listener, final int started) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Compared on the main thread when the post runs, so a cancel made before then
                // still stops the callback.
                if (started != generation) {
                    return;
                }
                HttpException exception = asyncResult.getException();
                if (exception == null && asyncResult.getResult() != null) {
                    listener.onSuccess(requestCode, asyncResult.getResult());
                } else {
                    // Nothing filled in by doInBackground counts as a failure too.
                    if (exception == null) {
                        exception = new HttpException(-1, "没有返回数据");
                    }
                    // The state argument is the exception's code, an HTTP status or -1, and the
                    // result argument is the exception itself.
                    listener.onFailure(requestCode, exception.getCode(), exception);
                }
            }
        });
    }

    private boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network.
        return info != null && info.isConnected();
    }
}
