/*
 * Holder for shout box settings: a name, a MagInfo and four int colors. Gson fills it from
 * matching JSON keys, and it is nested in ShoutBoxData's parcel.
 */
package com.jaltetix.data.magazinedata.activedata.plugins;

import android.os.Parcel;
import android.os.Parcelable;

public class ShoutBoxDataObj implements Parcelable {
    public String name;
    public MagInfo magInfo;
    public int buttonTextColor;
    public int buttonColor;
    public int borderColor;
    public int labelColor;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes name, magInfo, buttonTextColor, buttonColor, borderColor and labelColor. The Parcel
     * constructor reads these same six values in the same order, so both must change together.
     */
    @Override
    public void writeToParcel(Parcel parcel, int paramInt) {
        parcel.writeString(name);
        parcel.writeParcelable(magInfo, paramInt);
        parcel.writeInt(buttonTextColor);
        parcel.writeInt(buttonColor);
        parcel.writeInt(borderColor);
        parcel.writeInt(labelColor);
    }

    public ShoutBoxDataObj() {

    }

    private ShoutBoxDataObj(Parcel parcel) {
        name = parcel.readString();
        // readParcelable gives null when null was written for magInfo.
        magInfo = parcel.readParcelable(getClass().getClassLoader());
        buttonTextColor = parcel.readInt();
        buttonColor = parcel.readInt();
        borderColor = parcel.readInt();
        labelColor = parcel.readInt();
    }

    public static final Parcelable.Creator<ShoutBoxDataObj> CREATOR = new Parcelable.Creator<ShoutBoxDataObj>() {
        @Override
        public ShoutBoxDataObj createFromParcel(Parcel source) {
            return new ShoutBoxDataObj(source);
        }

        @Override
        public ShoutBoxDataObj[] newArray(int size) {
            return new ShoutBoxDataObj[size];
        }
    };
}
