package com.norridor.beautycode.homeManager.model;

import java.util.List;

/**
 * Home page banners; each entry holds image paths relative to the server.
 */
public class HomeBannerModel {

    private int status;
    private String message;
    private List<DataDTO> data;

    public static class DataDTO {

        /**
         * One banner can hold several images. Join each path to the server address before loading
         * it.
         */
        private List<String> imgUrl;

        public List<String> getImgUrl() {
            return imgUrl;
        }
    }
}
