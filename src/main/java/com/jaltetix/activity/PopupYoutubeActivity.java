/*
 * Shows a YouTube video full screen in a popup, given the string that launch puts in the "url"
 * extra. onCreate closes at once with a toast when that extra is missing or empty. Otherwise it
 * reads the API key, sets up the toolbar or the fallback close button, and asks the player view to
 * initialize with this activity as the listener. The player callbacks cue and load the video on a
 * fresh start. A recoverable init failure shows a dialog whose result runs initYoutube again. The
 * home item, the fallback close button and a tap on the background frame all close through
 * closeDialog, and the close controls are visible only in portrait.
 */
package com.jaltetix.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;
import android.widget.Toolbar;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.jaltetix.R;
import com.jaltetix.utils.DeviceUtils;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

public final class PopupYoutubeActivity extends YouTubeBaseActivity
        implements YouTubePlayer.OnInitializedListener {

    /**
     * Request code for the recovery dialog; onActivityResult matches it to retry player
     * initialization.
     */
    private static final int RECOVERY_DIALOG_REQUEST = 1;

    /**
     * Extra key shared by launch and onCreate, so both sides must keep using this same string.
     */
    private static final String URL_KEY = "url";
    private static final String YOUTUBE_ERROR_TEXT = "Youtube Error: video URL not found";

    private Toolbar mToolbar;
    private ImageButton mCompatCloseBtn;

    private YouTubePlayer mYoutubePlayer;
    /**
     * Read from resources in onCreate; if it is empty, initYoutube only logs and the player never
     * starts.
     */
    private String mYoutubeKey;
    /**
     * Handed unchanged to the player's cueVideo and loadVideo once initialization succeeds.
     */
    private String mYoutubeVideoURL;

    @Override
    protected void onCreate(final Bundle state) {
        super.onCreate(state);

        setContentView(R.layout.popup_youtube_layout);

        // getExtras returns null when the intent carries no extras at all, and that case is
        // treated the same as an empty URL.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mYoutubeVideoURL = bundle.getString(URL_KEY);
            if (TextUtils.isEmpty(mYoutubeVideoURL)) {
                showErrorMessage(YOUTUBE_ERROR_TEXT);
                // Returning right after finish stops onCreate before the full-screen flag and the
                // player setup run.
                finish();
                return;
            }
        } else {
            showErrorMessage(YOUTUBE_ERROR_TEXT);
            finish();
            return;
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // retrieve the YouTube API key
        mYoutubeKey = getString(R.string.youtube_api_key);

        // find the View components
        setupToolbar();
        // setupToolbar must run before showHideCloseButtons, because the latter only acts on
        // whichever of mToolbar or mCompatCloseBtn setupToolbar has assigned.
        initYoutube();
        setBackgroundCloseAction();
        showHideCloseButtons();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any result from the recovery dialog, whether or not the user fixed the problem, leads to
        // another initialization attempt.
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            initYoutube();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // On Lollipop and later, setupToolbar turns this home item into a close icon.
        if (id == android.R.id.home) {
            closeDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation changes the visibility of the close controls, since they are shown only in
        // portrait.
        showHideCloseButtons();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
                                        boolean restored) {
        // Kept so that closeDialog can release the player.
        mYoutubePlayer = player;
        // When restored is true the player brings back its own state, so the video is only queued
        // and started on a fresh initialization.
        if (!restored) {
            // use CueVideo() if you don't want to start play immediately
            player.cueVideo(mYoutubeVideoURL);
            player.loadVideo(mYoutubeVideoURL);
            player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
            player.setShowFullscreenButton(true);
            player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_SYSTEM_UI);
            // Every change into or out of full screen calls play, so switching modes does not
            // leave the video paused.
            player.setOnFullscreenListener(isFullscreen -> player.play());
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult result) {
        if (result.isUserRecoverableError()) {
            // The dialog's result arrives in onActivityResult with RECOVERY_DIALOG_REQUEST, which
            // then retries initYoutube.
            result.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            // Errors that cannot be recovered only show a toast and a log line; the activity stays
            // open with no video.
            showErrorMessage("Youtube Error:" + result.toString());
        }
    }

    private void initYoutube() {
        YouTubePlayerView youtubeView = (YouTubePlayerView) findViewById(R.id.youtube_player);

        // Both the view and a non-empty key are needed; if either is missing, only a log line is
        // written and the user sees no error.
        if (youtubeView != null && !TextUtils.isEmpty(mYoutubeKey)) {

            youtubeView.setBackgroundColor(Color.BLACK);
            youtubeView.initialize(mYoutubeKey, this);
        } else {
            LogUtils.e("Error! Youtube API Key or Youtube player view are not found!");
        }
    }

    private void setupToolbar() {

        // android.widget.Toolbar and setActionBar exist only from API 21, so older devices use the
        // plain close button from the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mToolbar = (Toolbar) findViewById(R.id.toolbar);
            // An empty title leaves only the close icon visible on the toolbar.
            mToolbar.setTitle("");
            setActionBar(mToolbar);

            final ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeAsUpIndicator(R.drawable.ic_close);
            }
        } else {
            mCompatCloseBtn = (ImageButton) findViewById(R.id.close_btn);
            mCompatCloseBtn.setOnClickListener(view -> closeDialog());
        }
    }

    protected void setBackgroundCloseAction() {
        FrameLayout mPopupDialog = (FrameLayout) findViewById(R.id.popup_dialog);
        if (mPopupDialog != null) {
            mPopupDialog.setOnClickListener(view -> closeDialog());
        }
    }

    private void closeDialog() {

        // The player is released only while it is playing; a paused player is left as it is before
        // finish.
        if (mYoutubePlayer != null
                && mYoutubePlayer.isPlaying()) {
            mYoutubePlayer.release();
        }

        finish();
    }

    private void showHideCloseButtons() {
        int toolbarVisibility =
                DeviceUtils.isPortrait(this) ? View.VISIBLE : View.GONE;

        if (mToolbar != null) {
            mToolbar.setVisibility(toolbarVisibility);
            // In landscape the height is also set to 0, together with GONE; in portrait it gets
            // the action bar height.
            mToolbar.getLayoutParams().height = toolbarVisibility == View.VISIBLE
                    ? DeviceMetricsUtils.getActionBarHeight()
                    : 0;
        } else if (mCompatCloseBtn != null) {
            mCompatCloseBtn.setVisibility(toolbarVisibility);
        }
    }

    private void showErrorMessage(String error) {
        Toast.makeText(
                this,
                String.format(getString(R.string.error_youtube_player), error),
                Toast.LENGTH_LONG).show();
        LogUtils.i(error);
    }

    /**
     * A null context does nothing. The url is not checked here, because onCreate rejects an empty
     * one.
     */
    public static void launch(Context from, String url) {
        if (from != null) {
            Intent youtubeIntent = new Intent(from, PopupYoutubeActivity.class);
            youtubeIntent.putExtra(URL_KEY, url);
            from.startActivity(youtubeIntent);
        }
    }
}
