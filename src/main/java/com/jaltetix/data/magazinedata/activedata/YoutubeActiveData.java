/*
 * YouTube element from a "youtube" XML node with type code 14. It adds no fields, so its parcel
 * form is the parent's. The thumbnail address is built from the link.
 */
package com.jaltetix.data.magazinedata.activedata;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaltetix.constants.Paths;

import org.simpleframework.xml.Root;

@Root(name = "youtube", strict = false)
public class YoutubeActiveData extends ActiveDataParent {

    public YoutubeActiveData() {
        activeDataType = 14;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getThumbnailURL() {
        // Appends the link as the f query parameter to Paths.BASE_PATH_YOUTUBE_THUMBNAIL, without
        // encoding it.
        return Paths.BASE_PATH_YOUTUBE_THUMBNAIL + "?f=" + getLink();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public YoutubeActiveData(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<YoutubeActiveData> CREATOR = new Parcelable.Creator<YoutubeActiveData>() {
        @Override
        public YoutubeActiveData createFromParcel(Parcel source) {
            return new YoutubeActiveData(source);
        }

        @Override
        public YoutubeActiveData[] newArray(int size) {
            return new YoutubeActiveData[size];
        }
    };
}
