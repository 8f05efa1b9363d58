/*
 * Sound element for a SoundCloud link. Initialization is posted to the view's message queue, where
 * it builds the player view and puts a SoundCloud icon first in the icon panel. It then either
 * uses the stored stream URL or asks RemoteApiManager for the track. The Retrofit callback copies
 * title, artist and stream URL into the audio data, sets the stream and starts playing if play was
 * already requested. While no stream path exists, the state text shows the buffering message.
 */
package com.jaltetix.designElements.media;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaltetix.R;
import com.jaltetix.data.magazinedata.SoundCloudDo;
import com.jaltetix.data.magazinedata.activedata.ActiveDataParent;
import com.jaltetix.designElements.MediaElement;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SoundCloudElement extends SoundElement {
    /**
     * Only the three-argument constructor sets this; the one-argument constructor leaves it null.
     */
    private String mBuffering;

    private Callback<SoundCloudDo> soundCloudCallback = new Callback<SoundCloudDo>() {
        @Override
        public void onResponse(Call<SoundCloudDo> call, Response<SoundCloudDo> response) {
            // A failed request or an empty body changes nothing, so the element keeps its current
            // attributes and has no stream.
            if (response != null && response.body() != null) {
                SoundCloudDo scd = response.body();

                mAudioElementData.setTitle(scd.getTitle());
                mAudioElementData.setArtist(scd.getArtist());
                // The stream URL is built with the client id taken from string resources.
                mAudioElementData.setStreamUrl(scd.getStrimUrl(getContext().getString(R.string.sound_cloud_client_id)));
                setStream(mAudioElementData.getStreamUrl());
                updateAttributes();
                // If play was pressed before the track details arrived, playback begins now that a
                // stream is set.
                if (isPlaying) {
                    mStateTextView.setText(mPlaying);
                    play();
                }

            }
        }

        @Override
        public void onFailure(Call<SoundCloudDo> call, Throwable t) {
        }
    };

    public SoundCloudElement(Context context) {
        super(context);
    }

    public SoundCloudElement(Context context, AudioElement audioElementData, MediaElement.SizeDetailBox sizeBox) {
        super(context, audioElementData, sizeBox);
        mBuffering = context.getString(R.string.audio_buffering);
    }

    @Override
    protected void initialize() {
        post(() -> {

            String url = ((ActiveDataParent) mAudioElementData).getLink();
            // Without a link the player view is not built at all.
            if (url == null)
                return;
            startViewInitialize();
            addSoundCloudIcon();
            // Attributes count as present only when the stream URL is non-empty, so a stored title
            // and artist alone still trigger a request.
            if (!isExistsSongAtributes(mAudioElementData)) {
                RemoteApiManager remoteApiManager = new RemoteApiManager();
                Call<SoundCloudDo> soundCloudDo = remoteApiManager.getSoundCloudTrackId(url);
                soundCloudDo.enqueue(soundCloudCallback);
            } else {
                setStream(mAudioElementData.getStreamUrl());
                updateAttributes();
            }
        });


    }

    @Override
    public boolean isExistsSongAtributes(AudioElement mAudioElementData) {
        return !TextUtils.isEmpty(mAudioElementData.getStreamUrl());
    }

    private void addSoundCloudIcon() {
        LinearLayout iconPanel = (LinearLayout) mView.findViewById(R.id.icon_layout);
        ImageView soundCloudIcon = new ImageView(getContext());
        soundCloudIcon.setAdjustViewBounds(true);
        soundCloudIcon.setImageResource(R.drawable.ic_soundcloud);
        // Padding scales with element height: for an mRealHeight of 280 the top is 20 and the
        // bottom 11, since integer division drops the remainder.
        soundCloudIcon.setPadding(0, mRealHeight / 14, 0, mRealHeight / 24);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.BOTTOM;
        // Index 0 places the icon before any children the panel already has.
        iconPanel.addView(soundCloudIcon, 0, params);
    }

    @Override
    protected void onPathIsNull() {
        mStateTextView.setText(mBuffering);
    }
}
