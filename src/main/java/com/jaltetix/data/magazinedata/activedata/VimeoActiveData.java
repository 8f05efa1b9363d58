/*
 * Vimeo element from a "vimeo" XML node with type code 13. Its link serves as the request address.
 * Its thumbnail is not parsed but is set by callers through setThumbnailURL, and it is carried
 * across a parcel after the parent fields.
 */
package com.jaltetix.data.magazinedata.activedata;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Root;

@Root(name = "vimeo", strict = false)
public final class VimeoActiveData extends ActiveDataParent {

    private String mVimeoThumbnailURL;

    public VimeoActiveData() {
        activeDataType = 13;
    }

    @Override
    public String getThumbnailURL() {
        return mVimeoThumbnailURL;
    }

    public void setThumbnailURL(String vimeoThumbnailURL) {
        mVimeoThumbnailURL = vimeoThumbnailURL;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the parent link unchanged, so it is null when the XML had no link element.
     */
    public String getVimeoRequestURL() {
        return getLink();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // This is the only extra field in the parcel; the Parcel constructor reads it right after
        // super(in).
        dest.writeString(this.mVimeoThumbnailURL);
    }

    protected VimeoActiveData(Parcel in) {
        super(in);
        this.mVimeoThumbnailURL = in.readString();
    }

    public static final Parcelable.Creator<VimeoActiveData> CREATOR = new Parcelable.Creator<VimeoActiveData>() {
        @Override
        public VimeoActiveData createFromParcel(Parcel source) {
            return new VimeoActiveData(source);
        }

        @Override
        public VimeoActiveData[] newArray(int size) {
            return new VimeoActiveData[size];
        }
    };
}
