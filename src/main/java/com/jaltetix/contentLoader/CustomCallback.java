package com.jaltetix.contentLoader;

import android.graphics.Bitmap;

/**
 * Receives the result of a resource download through {@link #method}.
 */
abstract class CustomCallback implements ContentItemTask.CallBackFromTaskItem {

    @Override
    public void finishResourceDownload(ContentItemTask request, Bitmap drawable) {
        method(request, drawable);
    }

    /**
     * @param task   the finished task
     * @param bitmap the downloaded image, or null when the download failed
     */
    public abstract void method(ContentItemTask task, Bitmap bitmap);
}
