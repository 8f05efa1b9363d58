/*
 * Video element that plays nothing inline. A tap pauses background downloads and opens
 * PopupVideoImpl with the parsed video URL and magazine id, and resuming the element resumes the
 * downloader.
 */
package com.jaltetix.designElements.media;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;

import com.jaltetix.R;
import com.jaltetix.contentLoader.ContentLoader;
import com.jaltetix.data.magazinedata.activedata.VideoActiveData;
import com.jaltetix.designElements.MediaElement;
import com.jaltetix.designElements.PopupVideoImpl;

public class InlineVideo extends VideoMediaElement {

    public InlineVideo(Context context) {
        super(context);
    }

    public InlineVideo(Context context, VideoActiveData videoActiveData, MediaElement.SizeDetailBox sizeBox) {
        super(context, videoActiveData, sizeBox);
    }

    /**
     * Visibility changes are ignored, so nothing starts or stops when the element scrolls in or
     * out.
     */
    @Override
    protected void onChangeElementVisibilityState(boolean before, boolean after) {
    }

    @Override
    public void clickEvent(int x, int y) {
        // Downloads pause before the full-screen activity opens; onResume calls
        // checkingStateAndResume to continue them.
        ContentLoader.pauseAndSaveDownloaderState();

        VideoActiveData videoActiveData = (VideoActiveData) getActiveData();
        String uri = videoActiveData.getParsedURL();
        mSizeDetailBox.getDesignElementCallback().hideTabPageIndicatorFromElement();
        Intent intent = new Intent(getContext(), PopupVideoImpl.class);
        intent.putExtra("imageUrl", uri);
        intent.putExtra("MAGAZINE_ID", mSizeDetailBox.getMagazine().getId());
        getContext().startActivity(intent);
    }

    @Override
    int getPlayIconResourceId() {
        return R.drawable.video_play_icon;
    }

    @Override
    public void onResume(Rect rect, int position) {
        super.onResume(rect, position);
        ContentLoader.checkingStateAndResume();
    }
}
