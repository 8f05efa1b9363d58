/*
 * Holder for a feedback form's texts, a MagInfo and five int colors. Gson fills the public fields
 * by matching JSON keys to their names, and Parcelable lets the object travel inside
 * FeedbackPluginData's parcel.
 */
package com.jaltetix.data.magazinedata.activedata.plugins;

import android.os.Parcel;
import android.os.Parcelable;

public class FeedbackDataObj implements Parcelable {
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
     * Fields go out as two strings, then the nullable magInfo, then buttonTextColor, errorColor,
     * borderColor, textColor and buttonColor. The Parcel constructor reads them back in the same
     * order, and any mismatch shifts every later value.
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

    /**
     * Gson can use this no-argument constructor, so fields start as null or 0 until the JSON sets
     * them.
     */
    public FeedbackDataObj() {

    }

    private FeedbackDataObj(Parcel parcel) {
        name = parcel.readString();
        email = parcel.readString();
        magInfo = parcel.readParcelable(getClass().getClassLoader());
        buttonTextColor = parcel.readInt();
        errorColor = parcel.readInt();
        borderColor = parcel.readInt();
        textColor = parcel.readInt();
        buttonColor = parcel.readInt();
    }

    public static final Parcelable.Creator<FeedbackDataObj> CREATOR = new Parcelable.Creator<FeedbackDataObj>() {
        @Override
        public FeedbackDataObj createFromParcel(Parcel source) {
            return new FeedbackDataObj(source);
        }

        @Override
        public FeedbackDataObj[] newArray(int size) {
            return new FeedbackDataObj[size];
        }
    };
}
