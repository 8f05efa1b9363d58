/*
 * Gallery element parsed from a "gallery" XML node, with shape, gallery id, time, mode and a list
 * of image entries. The no-arg constructor, used when Simple XML creates the object, sets type
 * code 15. Its parcel form is the parent layout followed by the four gallery strings and the typed
 * image list.
 */
package com.jaltetix.data.magazinedata.activedata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;
import org.simpleframework.xml.Root;

@Root(name = "gallery", strict = false)
public final class GalleryActiveData extends ActiveDataParent {

    @Element(name = "shape", required = false)
    private String shape;
    @Element(name = "galleryID", required = false)
    private String galleryId;
    @Element(required = false)
    private String time;
    @Element(required = false)
    private String mode;
    /**
     * inline = true means the "image" elements sit directly under the gallery node, with no
     * wrapping list element.
     */
    @ElementListUnion({@ElementList(required = false, entry = "image", inline = true, type = GalleryImageData.class)})
    private ArrayList<GalleryImageData> galleryImageData;

    public GalleryActiveData() {
        super.activeDataType = 15;
    }

    public String getShape() {
        return shape;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public String getGalleryId() {
        return galleryId;
    }

    public void setGalleryId(String galleryId) {
        this.galleryId = galleryId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public ArrayList<GalleryImageData> getGalleryImageData() {
        return galleryImageData;
    }

    public void setGalleryImageData(ArrayList<GalleryImageData> galleryImageData) {
        this.galleryImageData = galleryImageData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first so that super(in) can read them back before this class reads its
        // own fields in the same order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.shape);
        dest.writeString(this.galleryId);
        dest.writeString(this.time);
        dest.writeString(this.mode);
        dest.writeTypedList(this.galleryImageData);
    }

    /**
     * Called from ActiveDataParent.CREATOR after the type int has been read. super(in) consumes
     * the shared fields, then the gallery fields follow in write order.
     */
    protected GalleryActiveData(Parcel in) {
        super(in);
        this.shape = in.readString();
        this.galleryId = in.readString();
        this.time = in.readString();
        this.mode = in.readString();
        // createTypedArrayList returns null when a null list was written, so galleryImageData can
        // be null after reading.
        this.galleryImageData = in.createTypedArrayList(GalleryImageData.CREATOR);
    }

    public static final Parcelable.Creator<GalleryActiveData> CREATOR = new Parcelable.Creator<GalleryActiveData>() {
        @Override
        public GalleryActiveData createFromParcel(Parcel source) {
            return new GalleryActiveData(source);
        }

        @Override
        public GalleryActiveData[] newArray(int size) {
            return new GalleryActiveData[size];
        }
    };
}
