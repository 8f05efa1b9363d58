/*
 * Audio player element from a "sound_player" XML node, with type code 17, a media URL, an artist
 * and a title. As an AudioElement, it computes its stream URL from the ActiveDataUrl on each call
 * instead of storing it. Its parcel form appends the URL, artist and title after the parent
 * fields.
 */
package com.jaltetix.data.magazinedata.activedata;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaltetix.designElements.media.AudioElement;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "sound_player", strict = false)
public final class SoundData extends ActiveDataParent implements AudioElement {

    @Element(name = "url", required = false)
    private ActiveDataUrl activeDataUrl;
    @Element(name = "artist", required = false)
    private String mArtist;
    @Element(name = "title", required = false)
    private String mTitle;

    public SoundData() {
        super.activeDataType = 17;
    }

    public void setActiveDataUrl(ActiveDataUrl activeDataUrl) {
        this.activeDataUrl = activeDataUrl;
    }

    @Override
    public ActiveDataUrl getActiveDataUrl() {
        return activeDataUrl;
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
        // Uses an empty size suffix, so the path ends in UID.extension. getPath also rewrites an
        // FLV type to MP4 inside the URL object. Returns null when no URL was parsed.
        return activeDataUrl != null ? activeDataUrl.getPath("") : null;
    }

    /**
     * The stream URL is always derived from activeDataUrl, so the value passed in is not kept.
     */
    @Override
    public void setStreamUrl(String streamUrl) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the URL, artist and title in this order after super(in).
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.activeDataUrl, flags);
        dest.writeString(this.mArtist);
        dest.writeString(this.mTitle);
    }

    protected SoundData(Parcel in) {
        super(in);
        // A null URL written by writeParcelable reads back as null.
        this.activeDataUrl = in.readParcelable(getClass().getClassLoader());
        this.mArtist = in.readString();
        this.mTitle = in.readString();
    }

    public static final Parcelable.Creator<SoundData> CREATOR = new Parcelable.Creator<SoundData>() {
        @Override
        public SoundData createFromParcel(Parcel source) {
            return new SoundData(source);
        }

        @Override
        public SoundData[] newArray(int size) {
            return new SoundData[size];
        }
    };


}
