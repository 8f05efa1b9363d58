package com.jaltetix.data.magazinedata.activedata;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaltetix.designElements.media.AudioElement;

import org.simpleframework.xml.Root;

/**
 * SoundCloud element, type code 16. The link holds the track's SoundCloud address; title, artist
 * and stream URL come later from SoundCloud and are kept across parcelling.
 */
@Root(name = "sound_cloud", strict = false)
public final class SoundCloudData extends ActiveDataParent implements AudioElement {

    private String mArtist;
    private String mTitle;
    private String mStreamUrl;

    public SoundCloudData() {
        super.activeDataType = 16;
    }

    /**
     * The track has no file on the magazine's server.
     */
    @Override
    public ActiveDataUrl getActiveDataUrl() {
        return null;
    }

    @Override
    public String getArtist() {
        return mArtist;
    }

    @Override
    public void setArtist(String artist) {
        mArtist = artist;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public void setTitle(String title) {
        mTitle = title;
    }

    @Override
    public String getStreamUrl() {
        return mStreamUrl;
    }

    @Override
    public void setStreamUrl(String streamUrl) {
        mStreamUrl = streamUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent layout first, then artist, title and stream URL, matching SoundCloudData(Parcel).
        super.writeToParcel(dest, flags);
        dest.writeString(mArtist);
        dest.writeString(mTitle);
        dest.writeString(mStreamUrl);
    }

    protected SoundCloudData(Parcel in) {
        super(in);
        mArtist = in.readString();
        mTitle = in.readString();
        mStreamUrl = in.readString();
    }

    public static final Parcelable.Creator<SoundCloudData> CREATOR = new Parcelable.Creator<SoundCloudData>() {
        @Override
        public SoundCloudData createFromParcel(Parcel source) {
            return new SoundCloudData(source);
        }

        @Override
        public SoundCloudData[] newArray(int size) {
            return new SoundCloudData[size];
        }
    };
}
