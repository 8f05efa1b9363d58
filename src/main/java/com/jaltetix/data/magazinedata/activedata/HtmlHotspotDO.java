/*
 * Plain data holder for an HTML hotspot: measure unit, width, height, content type and the HTML
 * string. It has no XML annotations, so it is filled through its setters or from a parcel. It
 * carries itself across a Parcel as five values in a fixed order.
 */
package com.jaltetix.data.magazinedata.activedata;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public final class HtmlHotspotDO implements Parcelable {

    private String measureUnit;
    private int htmlWidth;
    private int htmlHeight;
    private String contentType;
    private String htmlString;

    /**
     * True only when contentType is exactly "url", compared case-sensitively; a null or empty
     * content type gives false without calling equals.
     */
    public boolean isUrl() {
        return !TextUtils.isEmpty(contentType) && contentType.equals("url");
    }

    public String getMeasureUnit() {
        return measureUnit;
    }

    public void setMeasureUnit(String measureUnit) {
        this.measureUnit = measureUnit;
    }

    public int getHtmlWidth() {
        return htmlWidth;
    }

    public void setHtmlWidth(int htmlWidth) {
        this.htmlWidth = htmlWidth;
    }

    public int getHtmlHeight() {
        return htmlHeight;
    }

    public void setHtmlHeight(int htmlHeight) {
        this.htmlHeight = htmlHeight;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getHtmlString() {
        return htmlString;
    }

    public void setHtmlString(String htmlString) {
        this.htmlString = htmlString;
    }

    public HtmlHotspotDO() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeToParcel and the Parcel constructor must keep the same order: measureUnit, width,
        // height, contentType, htmlString.
        dest.writeString(this.measureUnit);
        dest.writeInt(this.htmlWidth);
        dest.writeInt(this.htmlHeight);
        dest.writeString(this.contentType);
        dest.writeString(this.htmlString);
    }

    /**
     * Reads in write order; strings written as null by writeString read back as null, and unset
     * ints arrive as 0.
     */
    protected HtmlHotspotDO(Parcel in) {
        this.measureUnit = in.readString();
        this.htmlWidth = in.readInt();
        this.htmlHeight = in.readInt();
        this.contentType = in.readString();
        this.htmlString = in.readString();
    }

    public static final Parcelable.Creator<HtmlHotspotDO> CREATOR = new Parcelable.Creator<HtmlHotspotDO>() {
        @Override
        public HtmlHotspotDO createFromParcel(Parcel source) {
            return new HtmlHotspotDO(source);
        }

        @Override
        public HtmlHotspotDO[] newArray(int size) {
            return new HtmlHotspotDO[size];
        }
    };
}
