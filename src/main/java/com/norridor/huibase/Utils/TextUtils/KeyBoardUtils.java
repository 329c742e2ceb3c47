package com.norridor.huibase.Utils.TextUtils;

import android.graphics.Rect;
import android.widget.EditText;
import android.widget.ScrollView;

/**
 * Keeps the focused input field visible above the soft keyboard.
 */
public class KeyBoardUtils {

    /**
     * Call on each global layout of the scroll view. When the keyboard opens, scrolls so that the
     * focused field among ets sits just above it. lastLocation[0] holds the keyboard height seen
     * last time, so the scroll happens once per opening.
     */
    public static void doScrollEvent(ScrollView scrollView, int[] lastLocation, EditText[] ets) {
        Rect visible = new Rect();
        scrollView.getWindowVisibleDisplayFrame(visible);
        int rootHeight = scrollView.getRootView().getHeight();
        // Gap under the visible frame. E.g. root 1280px with visible bottom 760px gives 520px,
        // which is over the 320px threshold.
        int keyboardHeight = rootHeight - visible.bottom;
        // Smaller gaps are system bars, not a keyboard
        if (keyboardHeight < rootHeight / 4) {
            keyboardHeight = 0;
        }
        if (keyboardHeight == lastLocation[0]) {
            return;
        }
        // Stored before the zero check, so a closing keyboard resets it and the next opening
        // scrolls again.
        lastLocation[0] = keyboardHeight;
        if (keyboardHeight == 0) {
            return;
        }
        for (EditText et : ets) {
            if (et.hasFocus()) {
                int[] location = new int[2];
                et.getLocationInWindow(location);
                // Pixels of the field below the visible bottom. E.g. top 900, height 100 and
                // bottom 760 scroll by 240.
                int hidden = location[1] + et.getHeight() - visible.bottom;
                if (hidden > 0) {
                    scrollView.smoothScrollBy(0, hidden);
                }
                // Stops at the first focused field, since only one view holds focus.
                return;
            }
        }
    }
}
