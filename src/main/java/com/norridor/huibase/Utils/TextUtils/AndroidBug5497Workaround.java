package com.norridor.huibase.Utils.TextUtils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Works around adjustResize not resizing full-screen activities (Android issue 5497): while the
 * soft keyboard is open the content view is shrunk to the part of the window left visible.
 */
public class AndroidBug5497Workaround {

    private View mChildOfContent;
    private int usableHeightPrevious;

    /**
     * Call after setContentView, since the constructor takes the content frame's first child.
     */
    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        // The listener is never removed. It lives as long as the view tree.
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom - r.top;
        // Layout passes run often. Resizing only on a height change stops requestLayout from
        // setting off an endless chain of layouts.
        if (usableHeightNow == usableHeightPrevious) {
            return;
        }
        int fullHeight = mChildOfContent.getRootView().getHeight();
        ViewGroup.LayoutParams params = mChildOfContent.getLayoutParams();
        // The keyboard is taken as open when it covers more than a quarter of the window
        if (fullHeight - usableHeightNow > fullHeight / 4) {
            // E.g. root 1280px and visible 800px: the gap of 480 is over 320, so the content
            // shrinks to 800px.
            params.height = usableHeightNow;
        } else {
            // Keyboard closed, so the content fills its parent again.
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        mChildOfContent.requestLayout();
        usableHeightPrevious = usableHeightNow;
    }
}
