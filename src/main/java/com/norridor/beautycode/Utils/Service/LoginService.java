package com.norridor.beautycode.Utils.Service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.norridor.beautycode.Utils.CommonUrl;
import com.norridor.beautycode.loginManager.controller.LoginActivity;
import com.norridor.huibase.BaseAction.BaseDataListener;
import com.norridor.huibase.BaseAction.BasePresenter;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.AsyncTaskManager;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.CommonPreferences;
import com.norridor.huibase.Utils.JsonMananger;

import java.util.HashMap;

/**
 * 后台登录检查: while the main screen is up, asks the server every 30 s for the device id of the
 * user's latest login. When it is not this device's, the user is marked as logged in elsewhere and
 * sent to the login screen, which then tells them so.
 */
public class LoginService extends Service implements BaseDataListener {

    private static final int REQUEST_MAC_ID = 1001;
    /**
     * First check 3 s after the service is created, then every 30 s.
     */
    private static final long FIRST_CHECK = 3 * 1000;
    private static final long CHECK_PERIOD = 30 * 1000;

    /**
     * Main looper, so the checks and the flag changes run on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private CommonPreferences commonPreferences;
    private BasePresenter<BaseDataListener> action;
    private HashMap<String, String> requestMap;
    private boolean isRunning = false;

    private Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            HashMap<String, String> map = new HashMap<>();
            map.put("F_UserId", commonPreferences.getUserId());
            // A new map per check; doInBackground reads this field for the request it sends.
            requestMap = new HashMap<>();
            requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(map));
            // Every check uses the same request code.
            AsyncTaskManager.getInstance(LoginService.this).request(REQUEST_MAC_ID, true, LoginService.this);
            // The next check is set now, so a reply that never comes back does not end the checks
            handler.postDelayed(this, CHECK_PERIOD);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        commonPreferences = new CommonPreferences(this);
        action = new BasePresenter<BaseDataListener>(this);
        // Set before the first check is posted; onDestroy and gotoLoginActivity clear it.
        isRunning = true;
        handler.postDelayed(checkTask, FIRST_CHECK);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Not restarted by the system after being killed; the checks start from onCreate, not from
        // start commands.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }

    @Override
    public void onDestroy() {
        // A reply still on its way after this is ignored
        isRunning = false;
        handler.removeCallbacks(checkTask);
        super.onDestroy();
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
        // Sends the map built by the latest run of checkTask.
        action.requestUrlPostHttpData(result, requestMap, CommonUrl.requestGetLoginMacIdUrl);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Ignored once the service is stopping or has already sent the user to login.
        if (!isRunning) {
            return;
        }
        try {
            StatusMessage status = JsonMananger.jsonToBean(result.toString(), StatusMessage.class);
            // An empty id means the server has no login on record, which is no other device either
            if (status != null && status.getStatus() == 1 && !TextUtils.isEmpty(status.getMessage())
                    && !status.getMessage().equals(commonPreferences.getAndroidDeviceId())) {
                gotoLoginActivity();
            }
        } catch (HttpException e) {
            // an unreadable reply is checked again next time
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // no answer this time: the next check is already set
    }

    /**
     * 异地登录: the login screen shows its notice for this message while the flag is set. The task
     * is cleared, so the main screen closes and stops this service.
     */
    private void gotoLoginActivity() {
        // Cleared first so a reply still arriving can't open the login screen twice.
        isRunning = false;
        handler.removeCallbacks(checkTask);
        commonPreferences.saveIsOtherDeviceLogin(true);
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK is needed to start an activity from a service, and CLEAR_TASK only works with
        // it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("Message", "异地登录");
        startActivity(intent);
        // The service stops itself without waiting for the main screen.
        stopSelf();
    }
}
