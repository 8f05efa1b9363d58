package com.jaltetix.designElements.media;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltetix.R;
import com.jaltetix.contentLoader.ContentLoader;
import com.jaltetix.contentLoader.PathCallBack;
import com.jaltetix.designElements.MediaElement;
import com.jaltetix.designElements.SongAttributesGetter;

/**
 * Player bar for a sound file: play button, title, artist, play state and progress. A click
 * anywhere on the bar plays or pauses.
 */
public class SoundElement extends AudioPlayableElement {
    private static final int BAR_COLOR = 0xB3000000;

    protected AudioElement mAudioElementData;
    protected LinearLayout mView;
    protected TextView mStateTextView;
    protected String mPlaying;
    private String mPaused;
    /**
     * True from a click on play until pause, stop or error.
     */
    protected boolean isPlaying;
    private ImageView mPlayButton;
    private TextView mTitleTextView;
    private TextView mArtistTextView;
    private ProgressBar mProgressBar;

    public SoundElement(Context context) {
        super(context);
    }

    public SoundElement(Context context, AudioElement audioElementData, MediaElement.SizeDetailBox sizeBox) {
        super(context, audioElementData, sizeBox);
        mAudioElementData = audioElementData;
        mPlaying = context.getString(R.string.audio_playing);
        mPaused = context.getString(R.string.audio_paused);
        initialize();
    }

    /**
     * Builds the bar and takes the stream: the downloaded copy when there is one, else the
     * stream URL. Title and artist missing from the data are read from the file.
     */
    protected void initialize() {
        startViewInitialize();
        String url = mAudioElementData.getStreamUrl();
        ContentLoader.getResource()
                .setCacheAttr(mSizeDetailBox.getMagazine().getId())
                .setUrl(url)
                .loadMediaElementPath(new PathCallBack() {
                    @Override
                    public void onResult(String path, Object pathObject) {
                        setStream(path != null ? path : url);
                        if (isExistsSongAtributes(mAudioElementData)) {
                            updateAttributes();
                        } else {
                            SongAttributesGetter.extract(mPath, mAudioElementData, result -> updateAttributes());
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        onResult(null, null);
                    }
                });
    }

    /**
     * Play button in the icon panel on the left; title, artist, state and progress on the right.
     * Text sizes follow the element's height.
     */
    protected void startViewInitialize() {
        mView = new LinearLayout(getContext());
        mView.setBackgroundColor(BAR_COLOR);
        mView.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout iconPanel = new LinearLayout(getContext());
        iconPanel.setId(R.id.icon_layout);
        mPlayButton = new ImageView(getContext());
        mPlayButton.setAdjustViewBounds(true);
        mPlayButton.setImageResource(android.R.drawable.ic_media_play);
        iconPanel.addView(mPlayButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mView.addView(iconPanel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

        LinearLayout infoPanel = new LinearLayout(getContext());
        infoPanel.setOrientation(LinearLayout.VERTICAL);
        mTitleTextView = newTextView(mRealHeight / 4f);
        mArtistTextView = newTextView(mRealHeight / 6f);
        mStateTextView = newTextView(mRealHeight / 6f);
        mProgressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        infoPanel.addView(mTitleTextView);
        infoPanel.addView(mArtistTextView);
        infoPanel.addView(mStateTextView);
        infoPanel.addView(mProgressBar);
        mView.addView(infoPanel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

        addView(mView);
    }

    private TextView newTextView(float textSizePx) {
        TextView textView = new TextView(getContext());
        textView.setTextColor(Color.WHITE);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        return textView;
    }

    protected void updateAttributes() {
        mTitleTextView.setText(mAudioElementData.getTitle());
        mArtistTextView.setText(mAudioElementData.getArtist());
    }

    /**
     * A title, given or read from the file, means there is nothing more to read.
     */
    public boolean isExistsSongAtributes(AudioElement mAudioElementData) {
        return !TextUtils.isEmpty(mAudioElementData.getTitle());
    }

    @Override
    public void clickEvent(int x, int y) {
        if (isPlaying) {
            isPlaying = false;
            pause();
            mStateTextView.setText(mPaused);
            mPlayButton.setImageResource(android.R.drawable.ic_media_play);
        } else {
            isPlaying = true;
            mStateTextView.setText(mPlaying);
            mPlayButton.setImageResource(android.R.drawable.ic_media_pause);
            play();
        }
    }

    @Override
    void songDuration(int duration) {
        mProgressBar.setMax(duration);
    }

    @Override
    void currentPosition(int currentPosition) {
        mProgressBar.setProgress(currentPosition);
    }

    /**
     * Stops may come before the bar is built (SoundCloud builds it later, or never without a
     * link), and then only the flag is reset.
     */
    @Override
    void onPlayerStateIsStopped() {
        isPlaying = false;
        if (mView == null) {
            return;
        }
        mStateTextView.setText(null);
        mPlayButton.setImageResource(android.R.drawable.ic_media_play);
        mProgressBar.setProgress(0);
    }

    @Override
    void onError() {
        onPlayerStateIsStopped();
    }
}
