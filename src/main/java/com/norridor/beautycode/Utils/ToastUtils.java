/*
 * Shows animated plain, error and success toasts from anywhere by passing the application instance
 * instead of an activity. Before MlmmApp.onCreate runs, that instance is still null.
 */
package com.norridor.beautycode.Utils;

import com.norridor.beautycode.mainManager.controller.MlmmApp;
import com.norridor.huibase.Utils.DialogToast.T;

/**
 * 全局Toast，使用Application的Context
 */
public class ToastUtils {

    public static void showAnimToast(String message) {
        T.showAnimToast(MlmmApp.getInstance(), message);
    }

    public static void showAnimErrorToast(String message) {
        T.showAnimErrorToast(MlmmApp.getInstance(), message);
    }

    public static void showAnimSuccessToast(String message) {
        T.showAnimSuccessToast(MlmmApp.getInstance(), message);
    }
}
