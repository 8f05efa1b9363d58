/*
 * Plugin entry for the "subscribe_form" XML element. init turns its pluginData JSON into a
 * SubscribeFormDataObj, which is carried in parcels after the parent's fields.
 */
package com.jaltetix.data.magazinedata.activedata.plugins;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import org.simpleframework.xml.Root;

@Root(name = "subscribe_form", strict = false)
public class SubscribeFormData extends PluginDataParent {
    private SubscribeFormDataObj mPluginDataObj;

    public SubscribeFormData() {
        activeDataType = 23;
    }

    /**
     * Each call parses pluginData again and replaces the current object, including one restored
     * from a parcel. Gson returns null for null pluginData.
     */
    @Override
    public void init() {
        Gson gson = new Gson();
        mPluginDataObj = gson.fromJson(getPluginData(), SubscribeFormDataObj.class);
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

    public SubscribeFormData(Parcel parcel) {
        super(parcel);
        // This read must follow super(parcel), because writeToParcel puts the parent's fields
        // first.
        mPluginDataObj = parcel.readParcelable(getClass().getClassLoader());
    }

    public SubscribeFormDataObj getPluginDataObj() {
        return mPluginDataObj;
    }

    public static final Parcelable.Creator<SubscribeFormData> CREATOR = new Parcelable.Creator<SubscribeFormData>() {
        @Override
        public SubscribeFormData createFromParcel(Parcel source) {
            return new SubscribeFormData(source);
        }

        @Override
        public SubscribeFormData[] newArray(int size) {
            return new SubscribeFormData[size];
        }
    };
}
