package com.jaltetix.reader.callback;

import com.jaltetix.reader.view.ReaderBackImageView;

/**
 * Events of a page's background image view.
 */
public interface BackgroundViewCallBack {

    /**
     * The view at index has been laid out with its image at this height.
     */
    void screenHeight(ReaderBackImageView view, int index, int screenHeight);

    void loadedImgHeight();
}
