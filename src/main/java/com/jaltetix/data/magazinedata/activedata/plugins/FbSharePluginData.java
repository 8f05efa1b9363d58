/*
 * Plugin entry for the "fbShare" XML element. It has no parsed object of its own, so it keeps the
 * parent's empty init() and parcels only the parent's fields.
 */
package com.jaltetix.data.magazinedata.activedata.plugins;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Root;

@Root(name = "fbShare", strict = false)
public final class FbSharePluginData extends PluginDataParent {

    public FbSharePluginData() {
        // Sets the inherited activeDataType field for instances made with the no-argument
        // constructor.
        activeDataType = 18;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel parcel, int paramInt) {
        // Adds nothing to the parcel beyond the parent's fields.
        super.writeToParcel(parcel, paramInt);
    }

    public FbSharePluginData(Parcel parcel) {
        super(parcel);
    }

    public static final Parcelable.Creator<FbSharePluginData> CREATOR = new Parcelable.Creator<FbSharePluginData>() {
        @Override
        public FbSharePluginData createFromParcel(Parcel source) {
            return new FbSharePluginData(source);
        }

        @Override
        public FbSharePluginData[] newArray(int size) {
            return new FbSharePluginData[size];
        }
    };

}
