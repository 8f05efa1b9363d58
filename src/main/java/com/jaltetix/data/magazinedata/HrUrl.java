/*
 * Holds a base URL and five suffix strings, set one by one, and lets Android pass it between
 * components as a Parcelable: writeToParcel flattens the six strings, and CREATOR rebuilds an
 * instance through the parcel constructor.
 */
package com.jaltetix.data.magazinedata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where a magazine's page and tile images are: the base URL and the suffixes appended to it.
 */
public class HrUrl implements Parcelable {

    private String base;
    private String fullSuffix;
    private String blockSuffix;
    private String blockSuffixFixed;
    private String pageSuffix;
    private String pageSuffixMedium;

    /**
     * Leaves every field null until the setters run.
     */
    public HrUrl() {
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected HrUrl(Parcel in) {
        base = in.readString();
        fullSuffix = in.readString();
        blockSuffix = in.readString();
        blockSuffixFixed = in.readString();
        pageSuffix = in.readString();
        pageSuffixMedium = in.readString();
    }

    public String getBase() {
        return base;
    }

    public void setBase(String base) {
        this.base = base;
    }

    public void setFullSuffix(String fullSuffix) {
        this.fullSuffix = fullSuffix;
    }

    public String getBlockSuffix() {
        return blockSuffix;
    }

    public void setBlockSuffix(String blockSuffix) {
        this.blockSuffix = blockSuffix;
    }

    public String getBlockSuffixFixed() {
        return blockSuffixFixed;
    }

    public void setBlockSuffixFixed(String blockSuffixFixed) {
        this.blockSuffixFixed = blockSuffixFixed;
    }

    public void setPageSuffix(String pageSuffix) {
        this.pageSuffix = pageSuffix;
    }

    public String getPageSuffixMedium() {
        return pageSuffixMedium;
    }

    public void setPageSuffixMedium(String pageSuffixMedium) {
        this.pageSuffixMedium = pageSuffixMedium;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must be written here and read in HrUrl(Parcel) at the same position, or
        // every later string shifts into the wrong field.
        dest.writeString(base);
        dest.writeString(fullSuffix);
        dest.writeString(blockSuffix);
        dest.writeString(blockSuffixFixed);
        dest.writeString(pageSuffix);
        dest.writeString(pageSuffixMedium);
    }

    public static final Creator<HrUrl> CREATOR = new Creator<HrUrl>() {
        @Override
        public HrUrl createFromParcel(Parcel in) {
            return new HrUrl(in);
        }

        @Override
        public HrUrl[] newArray(int size) {
            // Returns an empty array of the requested length for the framework to fill.
            return new HrUrl[size];
        }
    };
}
