/*
 * At start-up, reads the server address from the app_server_url string resource into
 * APP_SERVER_URL and copies that text into the other two static addresses; until onCreate runs,
 * all three are null.
 */
package com.norridor.huibase.BaseViewManager;

import android.app.Application;

import com.norridor.huibase.R;

/**
 * Application基类：启动时从资源 app_server_url 读取服务器地址
 */
public class BaseHuiApp extends Application {

    /** 接口地址，请求路径拼在后面 */
    public static String APP_SERVER_URL;
    /** 图片、文件地址（同一主机） */
    public static String APP_SERVER_SUO_URL;
    /** 网页地址（同一主机） */
    public static String APP_SERVER_WEB_URL;

    @Override
    public void onCreate() {
        super.onCreate();
        APP_SERVER_URL = getResources().getString(R.string.app_server_url);
        APP_SERVER_SUO_URL = APP_SERVER_URL;
        APP_SERVER_WEB_URL = APP_SERVER_URL;
    }
}
