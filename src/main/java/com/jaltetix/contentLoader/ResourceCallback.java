package com.jaltetix.contentLoader;

import android.graphics.Bitmap;

/**
 * Callback for loading resources
 */
public interface ResourceCallback {
    /**
     * Result callback for getting image
     *
     * @param result image
     */
    void onResult(Bitmap result);

    //exception callback
    void onFailure(Exception e);
}
