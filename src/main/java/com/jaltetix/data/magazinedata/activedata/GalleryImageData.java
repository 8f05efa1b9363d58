/*
 * Maps one image element of gallery XML through Simple XML, with title, description and a nested
 * ActiveDataUrl all optional, and passes between Android components as a Parcelable. strict =
 * false lets the parser skip any unmapped elements or attributes.
 */
package com.jaltetix.data.magazinedata.activedata;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One image of a gallery, with its title and description.
 */
@Root(name = "image", strict = false)
public class GalleryImageData implements Parcelable {

    @Element(name = "title", required = false)
    private String title;
    @Element(name = "description", required = false)
    private String description;
    /**
     * With required = false a missing url element leaves this null, and writeParcelable and
     * readParcelable carry that null through a parcel.
     */
    @Element(name = "url", required = false)
    private ActiveDataUrl activeDataUrl;

    /**
     * Simple XML instantiates the class through this no-argument constructor before filling its
     * fields.
     */
    public GalleryImageData() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ActiveDataUrl getActiveDataUrl() {
        return activeDataUrl;
    }

    public void setActiveDataUrl(ActiveDataUrl activeDataUrl) {
        this.activeDataUrl = activeDataUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as GalleryImageData(Parcel) reads.
        dest.writeString(title);
        dest.writeString(description);
        dest.writeParcelable(activeDataUrl, flags);
    }

    protected GalleryImageData(Parcel in) {
        title = in.readString();
        description = in.readString();
        // The class loader is passed so the nested ActiveDataUrl's class can be found when it is
        // read back.
        activeDataUrl = in.readParcelable(getClass().getClassLoader());
    }

    public static final Parcelable.Creator<GalleryImageData> CREATOR = new Parcelable.Creator<GalleryImageData>() {
        @Override
        public GalleryImageData createFromParcel(Parcel source) {
            return new GalleryImageData(source);
        }

        @Override
        public GalleryImageData[] newArray(int size) {
            return new GalleryImageData[size];
        }
    };
}
