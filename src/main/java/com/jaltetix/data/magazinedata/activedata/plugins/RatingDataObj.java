/*
 * Holder for rating plugin settings: a name, min and max values, a vote interval, start and end
 * ints, a color and a MagInfo. Gson fills it from matching JSON keys, and it is copied through
 * parcels.
 */
package com.jaltetix.data.magazinedata.activedata.plugins;

import android.os.Parcel;
import android.os.Parcelable;

public class RatingDataObj implements Parcelable {
    public String name;
    public int maxValue;
    public int voteInterval;
    public MagInfo magInfo;
    public int color;
    public int endDate;
    public int stDate;
    public int minValue;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order differs from the field declarations: name, maxValue, voteInterval, magInfo,
     * color, endDate, stDate, minValue. The Parcel constructor reads in this same order, so a new
     * field must be placed at the same spot in both methods.
     */
    @Override
    public void writeToParcel(Parcel parcel, int paramInt) {
        parcel.writeString(name);
        parcel.writeInt(maxValue);
        parcel.writeInt(voteInterval);
        parcel.writeParcelable(magInfo, paramInt);
        parcel.writeInt(color);
        parcel.writeInt(endDate);
        parcel.writeInt(stDate);
        parcel.writeInt(minValue);
    }

    public RatingDataObj() {

    }

    private RatingDataObj(Parcel parcel) {
        name = parcel.readString();
        maxValue = parcel.readInt();
        voteInterval = parcel.readInt();
        // A null magInfo is written as null and read back as null.
        magInfo = parcel.readParcelable(getClass().getClassLoader());
        color = parcel.readInt();
        endDate = parcel.readInt();
        stDate = parcel.readInt();
        minValue = parcel.readInt();
    }

    public static final Parcelable.Creator<RatingDataObj> CREATOR = new Parcelable.Creator<RatingDataObj>() {
        @Override
        public RatingDataObj createFromParcel(Parcel source) {
            return new RatingDataObj(source);
        }

        @Override
        public RatingDataObj[] newArray(int size) {
            return new RatingDataObj[size];
        }
    };
}
