/*
 * Starts or stops LoginService through explicit intents on the given context.
 */
package com.norridor.beautycode.Utils.Service;

import android.content.Context;
import android.content.Intent;

/**
 * Starts and stops the background login check (LoginService).
 */
public class ServiceUtil {

    public static void startLoginService(Context context) {
        // Starting a service that is already running creates no second instance.
        context.startService(new Intent(context, LoginService.class));
    }

    public static void cancelLoginService(Context context) {
        context.stopService(new Intent(context, LoginService.class));
    }
}
