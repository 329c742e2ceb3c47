package com.norridor.huibase.Utils;

import android.content.Context;

/**
 * Facts about the installed app.
 */
public class AppUtils {

    // The app's label as the launcher shows it
    public static String getAppName(Context context) {
        // Resolved through the package manager, so a label resource follows the current locale.
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }
}
