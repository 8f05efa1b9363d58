package com.jaltetix.data.magazinedata.activedata.plugins;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import org.simpleframework.xml.Root;

/**
 * Rating plugin, type code 20. Its settings are parsed from pluginData by init.
 */
@Root(name = "rating", strict = false)
public class RatingData extends PluginDataParent {
    private RatingDataObj mPluginDataObj;

    public RatingData() {
        activeDataType = 20;
    }

    /**
     * Parses only while the object is still null, so an instance rebuilt from a parcel keeps its
     * restored object.
     */
    @Override
    public void init() {
        if (null == mPluginDataObj) {
            Gson gson = new Gson();
            mPluginDataObj = gson.fromJson(getPluginData(), RatingDataObj.class);
        }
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

    public RatingData(Parcel parcel) {
        super(parcel);
        mPluginDataObj = parcel.readParcelable(getClass().getClassLoader());
    }

    public RatingDataObj getPluginDataObj() {
        return mPluginDataObj;
    }

    public static final Parcelable.Creator<RatingData> CREATOR = new Parcelable.Creator<RatingData>() {
        @Override
        public RatingData createFromParcel(Parcel source) {
            return new RatingData(source);
        }

        @Override
        public RatingData[] newArray(int size) {
            return new RatingData[size];
        }
    };
}
