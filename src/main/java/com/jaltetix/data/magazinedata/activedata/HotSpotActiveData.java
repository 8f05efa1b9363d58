/*
 * Hotspot element from a "hotspot" XML node, holding a shape and an optional ActiveDataUrl, with
 * type code 0. getParsedURL turns that URL into a media path through the parent's getCorrectURL,
 * and the parcel form adds shape and the nested URL after the parent fields.
 */
package com.jaltetix.data.magazinedata.activedata;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "hotspot", strict = false)
public class HotSpotActiveData extends ActiveDataParent {

    @Element(name = "shape", required = false)
    private String shape;
    @Element(name = "url", required = false)
    private ActiveDataUrl mActiveDataUrl;

    public HotSpotActiveData() {
        super.activeDataType = 0;
    }

    public String getShape() {
        return shape;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public ActiveDataUrl getActiveDataUrl() {
        return mActiveDataUrl;
    }

    public void setActiveDataUrl(ActiveDataUrl activeDataUrl) {
        mActiveDataUrl = activeDataUrl;
    }

    /**
     * Returns null when no url element was parsed.
     */
    public String getParsedURL() {
        return getCorrectURL(mActiveDataUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads shape and the URL back in this order after super(in).
        super.writeToParcel(dest, flags);
        dest.writeString(shape);
        dest.writeParcelable(mActiveDataUrl, flags);
    }

    protected HotSpotActiveData(Parcel in) {
        super(in);
        shape = in.readString();
        // readParcelable uses the stored class name and this class loader to find
        // ActiveDataUrl.CREATOR; a null URL written by writeParcelable reads back as null.
        mActiveDataUrl = in.readParcelable(getClass().getClassLoader());
    }

    private void readFromParcel(Parcel in) {

    }

    public static final Parcelable.Creator<HotSpotActiveData> CREATOR = new Parcelable.Creator<HotSpotActiveData>() {
        @Override
        public HotSpotActiveData createFromParcel(Parcel source) {
            return new HotSpotActiveData(source);
        }

        @Override
        public HotSpotActiveData[] newArray(int size) {
            return new HotSpotActiveData[size];
        }
    };


}
