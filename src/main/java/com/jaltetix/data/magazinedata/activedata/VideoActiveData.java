/*
 * Video element from a "video" XML node, with type code 12 and an ActiveDataUrl. Its parcel form
 * holds only the type int and the URL, and its Parcel constructor does not read the parent layout,
 * so mask, matrix, link and page index do not cross a parcel. It exposes the UID, a thumbnail
 * address built from it, and a media path from getCorrectURL.
 */
package com.jaltetix.data.magazinedata.activedata;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaltetix.constants.Paths;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "video", strict = false)
public class VideoActiveData extends ActiveDataParent implements Parcelable {

    @Element(name = "url", required = false)
    private ActiveDataUrl activeDataUrl;

    public VideoActiveData() {
        super.activeDataType = 12;
    }

    public ActiveDataUrl getActiveDataUrl() {
        return activeDataUrl;
    }

    public void setActiveDataUrl(ActiveDataUrl activeDataUrl) {
        this.activeDataUrl = activeDataUrl;
    }

    /**
     * Requires activeDataUrl to be set; otherwise it throws a NullPointerException.
     */
    public String getUID() {
        return activeDataUrl.getUID();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Appends the UID and a fixed "&si=1" parameter to the address returned by Paths.onHost. Like
     * getUID, it needs a URL to be set.
     */
    public String getThumbnailURL() {
        return Paths.onHost("https://www.publisher.example/Frontend/WebService/videoThumbnail.php?uID=") + getUID() + "&si=1";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // ActiveDataParent.CREATOR reads the type before constructing the subclass
        dest.writeInt(this.activeDataType);
        dest.writeParcelable(this.activeDataUrl, flags);
    }

    /**
     * Does not chain to the parent Parcel constructor. It sets the type directly and reads only
     * the URL, matching what writeToParcel writes after the type int.
     */
    VideoActiveData(Parcel in) {
        super.activeDataType = 12;
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in) {
        this.activeDataUrl = in.readParcelable(getClass().getClassLoader());
    }


    public static final Creator CREATOR = new Creator() {
        @Override
        public VideoActiveData createFromParcel(Parcel source) {
            // writeToParcel puts the type int first; the Parcel constructor expects it consumed
            source.readInt();
            return new VideoActiveData(source);
        }

        @Override
        public VideoActiveData[] newArray(int size) {
            return new VideoActiveData[size];
        }
    };

    /**
     * Returns null when no URL was parsed.
     */
    public String getParsedURL() {
        return getCorrectURL(activeDataUrl);
    }
}
