package com.jaltetix.data.magazinedata.magazinemobilefull;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.Page;
import com.jaltetix.utils.MagazineUtils;

import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Data object with the results of getting magazine data
 *
 */
@Root(name = "GetMagazineMobileFull", strict = false)
public class MagazineMobileFull implements Parcelable {

    @Element(name = "magazine", required = false)
    private Magazine magazine;

    @ElementList(name = "pages", required = false)
    private List<Page> pages;

    /**
     * Required, so XML without Status fails to parse. The other fields may be absent and stay null
     * or false.
     */
    @Element(name = "Status")
    private int status;

    @Element(name = "isCrop", required = false)
    private boolean mIsCrop;

    public MagazineMobileFull() {
        // Required empty bean constructor
    }

    /**
     * Reads magazine, pages and status in the exact order writeToParcel writes them. mIsCrop is
     * not parcelled, so it is always false after unparcelling.
     */
    protected MagazineMobileFull(Parcel in) {
        magazine = in.readParcelable(getClass().getClassLoader());

        pages = in.createTypedArrayList(com.jaltetix.data.magazinedata.Page.CREATOR);
        status = in.readInt();
    }

    public static final Creator<MagazineMobileFull> CREATOR = new Creator<MagazineMobileFull>() {
        @Override
        public MagazineMobileFull createFromParcel(Parcel in) {
            return new MagazineMobileFull(in);
        }

        @Override
        public MagazineMobileFull[] newArray(int size) {
            return new MagazineMobileFull[size];
        }
    };

    public List<Page> getPages() {
        return pages;
    }

    public void setPages(List<Page> pages) {
        this.pages = pages;
    }

    /**
     * Returns Magazine object
     *
     * @return Magazine
     */
    public Magazine getMagazine() {
        return magazine;
    }

    /**
     * @return Status of this Object
     */
    public int getStatus() {
        return status;
    }

    public void setMagazine(Magazine magazine) {
        this.magazine = magazine;
    }

    /**
     * Parsed from XML.
     * Returns {@code true} if should crop pages of this magazine and the magazine
     * is not in double spread mode.
     *
     * @return {@code true} if should crop pages.
     * @see #setCrop
     */
    public boolean isCrop() {
        // Double spread mode turns cropping off whatever the XML flag says. Because the flag is
        // not parcelled, this is also false on parcelled copies.
        return mIsCrop && !MagazineUtils.isDoubleSpreadMode(magazine);
    }

    public void setCrop(boolean crop) {
        this.mIsCrop = crop;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order magazine, pages, status must match the Parcel constructor, or reads will
        // misalign.
        dest.writeParcelable(magazine, flags);

        dest.writeTypedList(pages);
        dest.writeInt(status);
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .toString();
    }
}
