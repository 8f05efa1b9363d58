/*
 * One shout box message, made of a user name and a text. Gson maps it from the JSON keys "name"
 * and "message", and ShoutBoxData parcels it as part of a typed list.
 */
package com.jaltetix.data.magazinedata.activedata.plugins;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ShoutBoxMsg implements Parcelable {
    /**
     * The annotations tie the m-prefixed fields to the JSON keys, so the fields can be renamed
     * freely. Changing an annotation value changes which JSON key is read.
     */
    @SerializedName("name")
    private String mUserName;
    @SerializedName("message")
    private String mMessage;

    public ShoutBoxMsg() {}

    public ShoutBoxMsg(String name, String message) {
        this.mUserName = name;
        this.mMessage = message;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        this.mUserName = userName;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int paramInt) {
        parcel.writeString(mUserName);
        parcel.writeString(mMessage);
    }

    /**
     * Reads the user name, then the message, matching the order in writeToParcel.
     */
    private ShoutBoxMsg(Parcel parcel) {
        mUserName = parcel.readString();
        mMessage = parcel.readString();
    }

    public static final Parcelable.Creator<ShoutBoxMsg> CREATOR = new Creator<ShoutBoxMsg>() {
        @Override
        public ShoutBoxMsg createFromParcel(Parcel source) {
            return new ShoutBoxMsg(source);
        }

        @Override
        public ShoutBoxMsg[] newArray(int size) {
            return new ShoutBoxMsg[size];
        }
    };
}
