/*
 * Holder for a subscribe form's name and email texts, a MagInfo and five int colors. Gson fills
 * the public fields from JSON keys of the same names, and the Parcelable code copies them between
 * components.
 */
package com.jaltetix.data.magazinedata.activedata.plugins;

import android.os.Parcel;
import android.os.Parcelable;

public class SubscribeFormDataObj implements Parcelable {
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
     * The order on the wire is name, email, magInfo, buttonTextColor, errorColor, borderColor,
     * textColor, buttonColor. The Parcel constructor mirrors it, and a mismatch would shift every
     * later int into the wrong color.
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

    public SubscribeFormDataObj() {

    }

    private SubscribeFormDataObj(Parcel parcel) {
        name = parcel.readString();
        email = parcel.readString();
        // This class's class loader is passed so that the nested MagInfo can be found when it is
        // read back.
        magInfo = parcel.readParcelable(getClass().getClassLoader());
        buttonTextColor = parcel.readInt();
        errorColor = parcel.readInt();
        borderColor = parcel.readInt();
        textColor = parcel.readInt();
        buttonColor = parcel.readInt();
    }


    public static final Parcelable.Creator<SubscribeFormDataObj> CREATOR = new Parcelable.Creator<SubscribeFormDataObj>() {
        @Override
        public SubscribeFormDataObj createFromParcel(Parcel source) {
            return new SubscribeFormDataObj(source);
        }

        @Override
        public SubscribeFormDataObj[] newArray(int size) {
            return new SubscribeFormDataObj[size];
        }
    };
}
