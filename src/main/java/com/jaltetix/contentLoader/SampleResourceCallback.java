/*
 * ResourceCallback whose result and failure handlers do nothing, ignoring each bitmap and error.
 */
package com.jaltetix.contentLoader;

import android.graphics.Bitmap;

public class SampleResourceCallback implements ResourceCallback {
    @Override
    public void onResult(Bitmap result) {

    }

    @Override
    public void onFailure(Exception e) {

    }
}
