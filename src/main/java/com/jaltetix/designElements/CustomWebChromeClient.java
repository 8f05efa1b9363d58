/*
 * Lets a WebView's fullscreen video play inside a container view the caller supplies, and drives a
 * progress indicator from page load progress. When the page asks for a custom view,
 * onShowCustomView attaches it to the container, records the callback and the fullscreen flag, and
 * tells the fullscreen listener. onHideCustomView or onBackPressed reverses those steps. Both
 * listeners are optional and are checked for null before each use, so they can be set at any time.
 */
package com.jaltetix.designElements;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.jaltetix.customview.ProgressViewStub;

/**
 * The fullscreen view, its callback and isVideoFullscreen are set together in onShowCustomView and
 * cleared together in onHideCustomView.
 */
final class CustomWebChromeClient extends WebChromeClient {

    private FrameLayout mFullScreenView;
    private ViewGroup mActivityVideoView;
    private CustomViewCallback mCustomViewCallback;
    private boolean isVideoFullscreen;
    private FullscreenCallback mFullscreenCallback;
    private final ProgressViewStub mProgressViewStub;
    private OnFullScreenTouchListener mFullScreenTouchListener;

    interface OnFullScreenTouchListener {
        void onTouchEvent();
    }

    interface FullscreenCallback {
        void onFullscreenChanged(boolean isFullScreen);
    }

    CustomWebChromeClient(ViewGroup activityVideoView, ProgressViewStub progressViewStub) {
        this.mActivityVideoView = activityVideoView;
        this.mProgressViewStub = progressViewStub;
        this.isVideoFullscreen = false;
    }

    public boolean isVideoFullscreen() {
        return isVideoFullscreen;
    }

    void setOnFullscreenCallBack(FullscreenCallback callback) {
        this.mFullscreenCallback = callback;
    }

    void setOnFullScreenTouchEventListener(OnFullScreenTouchListener onFullScreenTouchListener) {
        this.mFullScreenTouchListener = onFullScreenTouchListener;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Views that are not a FrameLayout are ignored: no state is recorded, so a later hide
        // request does nothing.
        if (view instanceof FrameLayout) {
            this.mFullScreenView = (FrameLayout) view;
            this.isVideoFullscreen = true;
            this.mCustomViewCallback = callback;
            mActivityVideoView.addView(mFullScreenView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mActivityVideoView.setVisibility(View.VISIBLE);
            // Only the first child gets the touch listener, and only if one exists.
            if (mFullScreenView.getChildCount() > 0) {
                View icView = mFullScreenView.getChildAt(0);
                if (icView != null) {
                    icView.setOnTouchListener((view1, motionEvent) -> {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && mFullScreenTouchListener != null) {
                            mFullScreenTouchListener.onTouchEvent();
                        }
                        // Returning false leaves the touch unconsumed, so the video's own controls
                        // still receive it after the listener is told about the press.
                        return false;
                    });
                }
            }
            if (mFullscreenCallback != null) {
                mFullscreenCallback.onFullscreenChanged(true);
            }
        }
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        // The requested orientation is dropped and handled like the two-argument form.
        onShowCustomView(view, callback);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (mProgressViewStub != null) {
            // The indicator is shown on every progress update and hidden only when progress
            // reaches 100.
            mProgressViewStub.showProgress();
            if (newProgress == 100) {
                mProgressViewStub.hideProgress();
            }
        }
    }

    @Override
    public void onHideCustomView() {
        // This does nothing unless a custom view is currently shown, so repeated calls are
        // harmless.
        if (isVideoFullscreen) {
            if (mCustomViewCallback != null) {
                // chromium callbacks are not notified here
                if (!mCustomViewCallback.getClass().getName().contains(".chromium.")) {
                    mCustomViewCallback.onCustomViewHidden();
                }
            }
            if (mFullScreenView != null) {
                mActivityVideoView.removeView(mFullScreenView);
                mFullScreenView = null;
            }
            isVideoFullscreen = false;
            mCustomViewCallback = null;
            if (mFullscreenCallback != null) {
                mFullscreenCallback.onFullscreenChanged(false);
            }
        }
    }

    /**
     * Returns true only when a fullscreen video was closed, which lets the caller consume the back
     * press; the progress indicator is hidden either way.
     */
    public boolean onBackPressed() {
        mProgressViewStub.hideProgress();
        boolean wasVideoFullscreen = isVideoFullscreen;
        onHideCustomView();
        // Read before onHideCustomView resets the flag.
        return wasVideoFullscreen;
    }
}
