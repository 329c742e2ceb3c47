package com.norridor.banner.util;

import android.graphics.Outline;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

/**
 * Helpers for banner pages.
 */
public class BannerUtils {

    // Inflates a page layout sized by the parent, not yet attached to it
    public static View getView(ViewGroup parent, int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    // Clips the view to a rectangle with corners of the given radius in px
    public static void setBannerRound(View view, final float radius) {
        // The size is read when the outline is built, not now, so a view not yet laid out still
        // gets its corners.
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Without clipping, the outline only shapes the shadow and the content keeps square
        // corners.
        view.setClipToOutline(true);
    }
}
