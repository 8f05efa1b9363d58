/*
 * Plain holder for a callback form's name and email texts, a MagInfo and five int colors. Gson
 * fills the public fields from JSON keys with the same names, and the Parcelable code copies them
 * across Android parcels.
 */
package com.jaltetix.data.magazinedata.activedata.plugins;

import android.os.Parcel;
import android.os.Parcelable;

public class CallBackDataObj implements Parcelable {
    public String name;
    public String email;
    public MagInfo magInfo;
    public int buttonTextColor;
    public int errorColor;
    public int borderColor;
    public int textColor;
    public int buttonColor;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is name, email, magInfo, then the five colors. The private Parcel
     * constructor reads in exactly this order, so adding or moving a field means changing both
     * methods.
     */
    @Override
    public void writeToParcel(Parcel parcel, int paramInt) {
        parcel.writeString(name);
        parcel.writeString(email);
        parcel.writeParcelable(magInfo, paramInt);
        parcel.writeInt(buttonTextColor);
        parcel.writeInt(errorColor);
        parcel.writeInt(borderColor);
        parcel.writeInt(textColor);
        parcel.writeInt(buttonColor);
    }

    public CallBackDataObj() {

    }

    private CallBackDataObj(Parcel parcel) {
        name = parcel.readString();
        email = parcel.readString();
        // magInfo may be null, because readParcelable returns null when writeParcelable was given
        // null.
        magInfo = parcel.readParcelable(getClass().getClassLoader());
        buttonTextColor = parcel.readInt();
        errorColor = parcel.readInt();
        borderColor = parcel.readInt();
        textColor = parcel.readInt();
        buttonColor = parcel.readInt();
    }

    public static final Parcelable.Creator<CallBackDataObj> CREATOR = new Parcelable.Creator<CallBackDataObj>() {
        @Override
        public CallBackDataObj createFromParcel(Parcel source) {
            return new CallBackDataObj(source);
        }

        @Override
        public CallBackDataObj[] newArray(int size) {
            return new CallBackDataObj[size];
        }
    };
}
