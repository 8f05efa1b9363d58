/*
 * Reads the artist and title tags of an audio source off the main thread with
 * MediaMetadataRetriever and writes them into the given AudioElement. extract is the only way to
 * start it. The callback runs on the main thread and receives the same AudioElement on success, or
 * null when reading fails.
 */
package com.jaltetix.designElements;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import com.jaltetix.designElements.media.AudioElement;

import java.util.HashMap;

public class SongAttributesGetter extends AsyncTask<Void, Void, AudioElement> {
    private AudioElement mAudioElementData;
    private String mPath;
    private CallBack mCallBack;

    private SongAttributesGetter(String mPath, AudioElement mAudioElementData, CallBack callBack) {
        this.mPath = mPath;
        this.mAudioElementData = mAudioElementData;
        this.mCallBack = callBack;
    }

    @Override
    protected AudioElement doInBackground(Void... params) {
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            // The header-map overload accepts a network URL as well as a local path; no extra
            // headers are sent.
            retriever.setDataSource(mPath, new HashMap<String, String>());
            mAudioElementData.setArtist(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST));
            mAudioElementData.setTitle(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE));
        } catch (Exception e) {
            // Any failure passes null to the callback, although the artist may already have been
            // set.
            return null;
        } finally {
            if (retriever != null) {
                // Release errors are ignored so they cannot replace the result.
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        return mAudioElementData;
    }

    @Override
    protected void onPostExecute(AudioElement result) {
        mCallBack.setAtributesEvent(result);
    }

    public static void extract(String path, AudioElement audioAnchorInfo, CallBack callBack) {
        new SongAttributesGetter(path, audioAnchorInfo, callBack).execute();
    }

    public interface CallBack {
        void setAtributesEvent(AudioElement result);
    }
}
