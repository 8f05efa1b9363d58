/*
 * Holds the list of active page elements and carries it across an Android Parcel. On reading,
 * ActiveDataParent.CREATOR rebuilds each entry as its concrete subclass from the type code written
 * ahead of it.
 */
package com.jaltetix.data.magazinedata.activedata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class ActiveData implements Parcelable {

    public List<ActiveDataParent> list;
    public List<ActiveDataParent> getList() {
        return list;
    }

    public void setList(List<ActiveDataParent> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList has each element write itself, so the layout of each entry is whatever
        // that subclass's writeToParcel produces.
        dest.writeTypedList(list);
    }

    public ActiveData() {
    }

    private ActiveData(Parcel in) {
        // readTypedList fills an existing list, so a new one is created first; each entry is built
        // by ActiveDataParent.CREATOR.
        in.readTypedList(this.list = new ArrayList<>(), ActiveDataParent.CREATOR);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public ActiveData createFromParcel(Parcel source) {
            return new ActiveData(source);
        }

        @Override
        public ActiveData[] newArray(int size) {
            return new ActiveData[size];
        }
    };

    @Override
    public String toString() {
        return new ToStringBuilder(this).toString();
    }
}
