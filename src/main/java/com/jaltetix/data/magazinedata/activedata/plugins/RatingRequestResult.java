package com.jaltetix.data.magazinedata.activedata.plugins;

/**
 * Answer of the rating plugin's getRating action: the page's current rating.
 */
public class RatingRequestResult {

    private float rating;

    public float getRating() {
        return rating;
    }
}
