/*
 * Popup activity that plays one video in a full-size VideoView. getContentView hides the content,
 * shows progress and asks ContentLoader for a path for URL. Once the player is prepared it
 * attaches the media controller, starts playback, fades the content in over 500 ms and hides
 * progress. A touch shows the controller, and the activity closes when the video ends or loading
 * fails.
 */
package com.jaltetix.designElements;

import android.animation.ObjectAnimator;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.jaltetix.R;
import com.jaltetix.activity.PopupMediaActivity;
import com.jaltetix.contentLoader.ContentLoader;
import com.jaltetix.contentLoader.PathCallBack;
import com.jaltetix.utils.LogUtils;

public class PopupVideoImpl extends PopupMediaActivity {

    @Override
    public View getContentView() {
        final VideoView videoView = new VideoView(this);
        mContentView.setAlpha(0.0f);
        showProgress(true);
        videoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        loadVideo(videoView);
        final MediaController mediaController = new MediaController(this);
        videoView.setOnPreparedListener(mp -> {
            videoView.setMediaController(mediaController);
            mediaController.setAnchorView(videoView);
            videoView.start();
            ObjectAnimator.ofFloat(mContentView, View.ALPHA, 0.0f, 1.0f).setDuration(500).start();
            showProgress(false);
        });
        // Every touch is consumed, and each tap only shows the controller.
        videoView.setOnTouchListener((v, event) -> {
            mediaController.show();
            return true;
        });
        // Completion closes the popup instead of leaving the last frame on screen.
        videoView.setOnCompletionListener(mp -> {
            showProgress(false);
            finish();
        });

        return videoView;
    }

    /**
     * Resolves where the video is read from through the content loader, keyed by the magazine id
     * for caching.
     */
    private void loadVideo(final VideoView videoView) {
        ContentLoader.getResource()
                .setCacheAttr(getMagazineId())
                .setUrl(URL)
                .loadMediaElementPath(new PathCallBack() {
                    @Override
                    public void onResult(String urlPath, Object pathObject) {
                        // A cached local path is used when present, and a null path streams from
                        // URL. On failure the progress is hidden, a message is shown and the
                        // popup closes.
                        if (urlPath != null) {
                            LogUtils.i("Read video from cache! path: " + urlPath);
                            videoView.setVideoPath(urlPath);
                        } else {
                            videoView.setVideoPath(URL);
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        LogUtils.e("There is wrong video file url!");
                        showProgress(false);
                        Toast.makeText(PopupVideoImpl.this, R.string.error_message_unknown, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }
}
