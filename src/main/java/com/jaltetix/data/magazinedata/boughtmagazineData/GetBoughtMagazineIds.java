/*
 * Maps the GETBOUGHTMAGAZINES element, which holds a Status integer and a magazine_IDs list. The
 * list is read into a Set, so duplicate ids collapse to one. Because strict = false, unknown child
 * elements are skipped. The object is also Parcelable through CREATOR, the Parcel constructor and
 * readFromParcel, but the parcel carries only the status int.
 */
package com.jaltetix.data.magazinedata.boughtmagazineData;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Set;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Data object with the results of getting purchased magazine ids
 */
@Root(name = "GETBOUGHTMAGAZINES", strict = false)
public class GetBoughtMagazineIds implements Parcelable {

    /**
     * A missing Status element leaves the int at its default of 0.
     */
    @Element(name = "Status", required = false)
    private int status;

    @ElementList(name = "magazine_IDs", required = false)
    private Set<String> boughtMagazineIds;

    /**
     * Lets the XML deserializer instantiate the object before it fills the fields by reflection.
     */
    GetBoughtMagazineIds() {
    }

    GetBoughtMagazineIds(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * @return Status of this Object
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Set<String> getBoughtMagazineIds() {
        return boughtMagazineIds;
    }

    public void setBoughtMagazineIds(Set<String> boughtMagazineIds) {
        this.boughtMagazineIds = boughtMagazineIds;
    }


    public static final Creator CREATOR = new Creator() {
        @Override
        public GetBoughtMagazineIds createFromParcel(Parcel source) {
            return new GetBoughtMagazineIds(source);
        }

        @Override
        public GetBoughtMagazineIds[] newArray(int size) {
            return new GetBoughtMagazineIds[size];
        }
    };

    @Override

    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // readFromParcel must read fields in the same order they are written here. Today that
        // order is a single int.
        dest.writeInt(status);
    }

    private void readFromParcel(Parcel source) {
        status = source.readInt();
    }
}
