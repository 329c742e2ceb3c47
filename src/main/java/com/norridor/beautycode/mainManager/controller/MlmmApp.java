/*
 * Sets up process-wide state when the app starts. It keeps a static instance for code that needs a
 * Context without an activity, plus the activity manager, the service phone number and xUtils
 * injection. A static click throttle and a shared order Handler live here too. Crash reporting
 * starts only when initBugly is called, not in onCreate.
 */
package com.norridor.beautycode.mainManager.controller;

import android.os.Handler;

import com.norridor.beautycode.R;
import com.norridor.huibase.BaseViewManager.AppManager;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.tencent.bugly.Bugly;

import org.xutils.x;

/**
 * Application
 */
public class MlmmApp extends BaseHuiApp {

    /** 两次点击之间的最小间隔 */
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Starts at 0, so the first isCanClick call always passes.
     */
    private static long lastClickTime;
    /**
     * Null until onCreate runs.
     */
    private static MlmmApp instance;

    /** 客服电话 */
    public static String servicePhoneNo;
    /** 每个服务项目可选的最大数量 */
    public static int stockNum = 99;

    public AppManager appManager;
    /**
     * Set by a screen through setOrderHandler. It is null until then and stays until it is
     * replaced.
     */
    private Handler orderHandler;

    public static MlmmApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appManager = AppManager.getAppManager();
        servicePhoneNo = getString(R.string.service_phone_no);
        // xUtils: @ContentView / @ViewInject injection of the activities
        x.Ext.init(this);
    }

    /**
     * 防止重复点击：距上次放行不足1000毫秒时返回false
     */
    public static boolean isCanClick() {
        long currentTime = System.currentTimeMillis();
        // Example: a click at 5000 ms passes. A click at 5600 is refused (600 < 1000) and leaves
        // lastClickTime alone, so a click at 6000 passes again.
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            return true;
        }
        return false;
    }

    public void setOrderHandler(Handler handler) {
        this.orderHandler = handler;
    }

    public Handler getOrderHandler() {
        return orderHandler;
    }

    /**
     * 崩溃上报和版本升级
     */
    public void initBugly() {
        Bugly.init(getApplicationContext(), getString(R.string.bugly_app_id), false);
    }
}
