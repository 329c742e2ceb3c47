package com.norridor.huibase.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Phone calls to a number.
 */
public class PhoneUtils {

    /**
     * Calls the number when CALL_PHONE is granted; otherwise opens the dialer with it filled in.
     */
    public static void makePhoneCall(Activity activity, String phone) {
        // ACTION_DIAL needs no permission, so the fallback only fills in the dialer and the user
        // places the call.
        if (activity.checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startCalling(activity, phone);
        } else {
            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
        }
    }

    /**
     * Calls the number at once; the caller must hold CALL_PHONE.
     */
    public static void startCalling(Activity activity, String phone) {
        // ACTION_CALL without CALL_PHONE granted throws SecurityException.
        activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
    }
}
