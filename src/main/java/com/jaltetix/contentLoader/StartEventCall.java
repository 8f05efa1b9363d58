package com.jaltetix.contentLoader;

import android.graphics.Bitmap;

/**
 * Package-private, so it is visible only inside com.jaltetix.contentLoader.
 */
interface StartEventCall {

    void startRequest(ContentItemTask task, boolean skipCache);

    void startPathRequest(ContentItemTask task, boolean skipCache);

    void startMediaElementPathRequest(ContentItemTask task);

    Bitmap getBitmap(ContentItemTask contentItemTask);

}
