/*
 * Base for plugin entries read from XML, storing a plugin ID, a raw pluginData string and an id.
 * It adds these three strings to the parcel after the ActiveDataParent fields. Subclasses override
 * init to parse pluginData into their own objects. Their Parcel constructors call this one first
 * so that reads line up with writes.
 */
package com.jaltetix.data.magazinedata.activedata.plugins;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaltetix.data.magazinedata.activedata.ActiveDataParent;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * With strict = false, the XML reader skips elements this class does not map. With required =
 * false on each element, the field stays null when its element is absent.
 */
@Root(name = "pluginDataParent", strict = false)
public class PluginDataParent extends ActiveDataParent {

    @Element(name = "pluginId", required = false)
    private String pluginId;

    @Element(name = "pluginData", required = false)
    private String pluginData;

    @Element(name = "id", required = false)
    private String id;

    public String getPluginId() {
        return pluginId;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Same as {@link #getId()}.
     */
    public String getID() {
        return id;
    }

    /**
     * Does nothing here; subclasses parse pluginData in it, so it must run after pluginData has
     * been set.
     */
    public void init() {
    }

    public void setPluginData(String pluginData) {
        this.pluginData = pluginData;
    }

    public String getPluginData() {
        return pluginData;
    }

    public PluginDataParent() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int paramInt) {
        super.writeToParcel(parcel, paramInt);
        parcel.writeString(pluginId);
        parcel.writeString(pluginData);
        parcel.writeString(id);
    }

    protected PluginDataParent(Parcel parcel) {
        super(parcel);
        pluginId = parcel.readString();
        pluginData = parcel.readString();
        id = parcel.readString();
    }

    public static final Parcelable.Creator<PluginDataParent> CREATOR = new Parcelable.Creator<PluginDataParent>() {
        @Override
        public PluginDataParent createFromParcel(Parcel source) {
            return new PluginDataParent(source);
        }

        @Override
        public PluginDataParent[] newArray(int size) {
            return new PluginDataParent[size];
        }
    };
}
