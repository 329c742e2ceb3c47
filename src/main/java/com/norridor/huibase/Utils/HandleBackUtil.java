package com.norridor.huibase.Utils;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Lets the back key step back through an activity's fragment back stack first.
 */
public class HandleBackUtil {

    /**
     * Pops the top fragment transaction and returns true, or returns false when the stack is
     * empty so the caller handles back itself.
     */
    public static boolean handleBackPress(FragmentActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            // popBackStack is asynchronous. The pop runs on a later main-loop pass, after this has
            // already returned true.
            manager.popBackStack();
            return true;
        }
        return false;
    }
}
