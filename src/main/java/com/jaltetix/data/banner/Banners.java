package com.jaltetix.data.banner;

/**
 * Answer of app/banners: the URL of the banner image to show above the issues.
 */
public class Banners {

    private String data;

    public String getData() {
        return data;
    }
}
