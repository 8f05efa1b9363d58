package com.jaltetix.data.category;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A top category with its subcategories. It travels to the category screens as a Parcelable.
 */
public class TopCategory implements Parcelable {

    private final String id;
    private final String key;
    private final String name;
    private final List<Category> categories;

    public TopCategory(String id, String key, String name, List<Category> categories) {
        this.id = id;
        this.key = key;
        this.name = name;
        this.categories = categories;
    }

    protected TopCategory(Parcel in) {
        id = in.readString();
        key = in.readString();
        name = in.readString();
        categories = in.createTypedArrayList(Category.CREATOR);
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    /**
     * The list itself, not a copy, so callers that add to it change this category.
     */
    public List<Category> getCategories() {
        return categories;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as TopCategory(Parcel) reads.
        dest.writeString(id);
        dest.writeString(key);
        dest.writeString(name);
        dest.writeTypedList(categories);
    }

    public static final Creator<TopCategory> CREATOR = new Creator<TopCategory>() {
        @Override
        public TopCategory createFromParcel(Parcel in) {
            return new TopCategory(in);
        }

        @Override
        public TopCategory[] newArray(int size) {
            return new TopCategory[size];
        }
    };
}
