/*
 * Plain holder of a subcategory's id, key and name that can travel in a Parcel. The Parcel
 * constructor and writeToParcel must handle the three strings at the same positions, so adding a
 * field means adding it to both at the same place.
 */
package com.jaltetix.data.category;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A subcategory of a top category. Its key names its image in the subcategory URL pattern.
 */
public class Category implements Parcelable {

    private String id;
    private String key;
    private String name;

    /**
     * Leaves every field null until set, and only id has a setter.
     */
    public Category() {
    }

    public Category(String id, String key, String name) {
        this.id = id;
        this.key = key;
        this.name = name;
    }

    protected Category(Parcel in) {
        id = in.readString();
        key = in.readString();
        name = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as Category(Parcel) reads.
        dest.writeString(id);
        dest.writeString(key);
        dest.writeString(name);
    }

    /**
     * Android looks up this field by name to rebuild Category objects, as TopCategory does for its
     * typed list.
     */
    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
