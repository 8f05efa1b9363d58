/*
 * Small record of a magazine ID, a page number and a user email. It is nested inside the plugin
 * data objects and written into parcels as two ints followed by one string.
 */
package com.jaltetix.data.magazinedata.activedata.plugins;

import android.os.Parcel;
import android.os.Parcelable;

public class MagInfo implements Parcelable {
    public int magID;
    public int pageNum;
    public String userEmail;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(magID);
        parcel.writeInt(pageNum);
        parcel.writeString(userEmail);
    }

    public MagInfo() {

    }

    /**
     * Reads magID, pageNum and userEmail in the order writeToParcel wrote them; reordering either
     * side corrupts the values.
     */
    private MagInfo(Parcel parcel) {
        magID = parcel.readInt();
        pageNum = parcel.readInt();
        userEmail = parcel.readString();
    }

    public static final Parcelable.Creator<MagInfo> CREATOR = new Parcelable.Creator<MagInfo>() {
        @Override
        public MagInfo createFromParcel(Parcel source) {
            return new MagInfo(source);
        }

        @Override
        public MagInfo[] newArray(int size) {
            return new MagInfo[size];
        }
    };
}
