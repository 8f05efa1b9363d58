/*
 * Holds a plugin entry read from the "callback" XML element and turns its pluginData JSON into a
 * CallBackDataObj. That object then travels through parcels after the parent's fields.
 */
package com.jaltetix.data.magazinedata.activedata.plugins;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import org.simpleframework.xml.Root;

@Root(name = "callback", strict = false)
public class CallBackData extends PluginDataParent {
    private CallBackDataObj mPluginDataObj;

    public CallBackData() {
        activeDataType = 22;
    }

    /**
     * Each call parses pluginData again and replaces the current object. Gson returns null for
     * null input, so the getter then returns null.
     */
    @Override
    public void init() {
        Gson gson = new Gson();
        mPluginDataObj = gson.fromJson(getPluginData(), CallBackDataObj.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int paramInt) {
        super.writeToParcel(parcel, paramInt);
        parcel.writeParcelable(mPluginDataObj, paramInt);
    }

    public CallBackData(Parcel parcel) {
        super(parcel);
        // This read must come after super(parcel), because writeToParcel writes the parent's
        // fields before this object.
        mPluginDataObj = parcel.readParcelable(getClass().getClassLoader());
    }

    public CallBackDataObj getPluginDataObj() {
        return mPluginDataObj;
    }

    public static final Parcelable.Creator<CallBackData> CREATOR = new Parcelable.Creator<CallBackData>() {
        @Override
        public CallBackData createFromParcel(Parcel source) {
            return new CallBackData(source);
        }

        @Override
        public CallBackData[] newArray(int size) {
            return new CallBackData[size];
        }
    };
}
