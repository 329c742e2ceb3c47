/*
 * Passes each scroll position change, after the parent class has handled it, to the one listener
 * set through setScrollChangeListener.
 */
package com.norridor.huibase.Utils.ViewPagerUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports every scroll change to a listener.
 */
public class MyScrollView extends ScrollView {

    /**
     * Holds at most one listener; setting another replaces it, and setting null stops the reports.
     */
    private ScrollChangedListener scrollChangedListener;

    public interface ScrollChangedListener {
        void onScrollChangedListener(int l, int t, int oldl, int oldt);
    }

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollChangeListener(ScrollChangedListener scrollChangedListener) {
        this.scrollChangedListener = scrollChangedListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The arguments pass through unchanged: the new and old horizontal and vertical scroll
        // positions in pixels.
        if (scrollChangedListener != null) {
            scrollChangedListener.onScrollChangedListener(l, t, oldl, oldt);
        }
    }
}
