package com.norridor.beautycode.Utils.MyBanner;

/**
 * One banner item: a network picture, or a local drawable when imageUrl is empty.
 */
public class MyBannerBean {

    public String imageUrl;
    /**
     * Drawable id used only when imageUrl is empty; 0 until set.
     */
    public int imageRes;
}
