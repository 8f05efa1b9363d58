/*
 * Base for every parsed active page element: Simple XML fills the shared fields (type code, mask,
 * matrix, link, page index) and subclasses add their own. Parcel handling is split: writeToParcel
 * puts the type code first, and CREATOR reads that code and hands the rest of the parcel to the
 * matching subclass constructor. Most subclass Parcel constructors call the Parcel constructor
 * here first, so the field order in writing and reading must stay aligned. getCorrectURL turns an
 * ActiveDataUrl into a media path for subclasses.
 */
package com.jaltetix.data.magazinedata.activedata;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaltetix.constants.ActiveDataType;
import com.jaltetix.data.magazinedata.activedata.plugins.CallBackData;
import com.jaltetix.data.magazinedata.activedata.plugins.FbSharePluginData;
import com.jaltetix.data.magazinedata.activedata.plugins.FeedbackPluginData;
import com.jaltetix.data.magazinedata.activedata.plugins.RatingData;
import com.jaltetix.data.magazinedata.activedata.plugins.ShoutBoxData;
import com.jaltetix.data.magazinedata.activedata.plugins.SubscribeFormData;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ActiveDataParent implements Parcelable {

    /**
     * Type code set by each subclass's no-arg constructor. CREATOR switches on the copy of this
     * value written first to the parcel to choose which class to build.
     */
    @Element(required = false)
    protected int activeDataType;
    @Element(name = "mask", required = false)
    private String mask;
    @Element(name = "matrix", required = false)
    private String matrix;
    @Element(name = "link", required = false)
    private String link;
    @Element(required = false)
    private int pageIndex;

    /**
     * Neither field is read from XML or written to the parcel, so after a parcel round trip both
     * read as 0 until callers set them again.
     */
    private int mPageNumber;
    private int mPositionInList;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getMatrix() {
        return matrix;
    }

    public void setMatrix(String matrix) {
        this.matrix = matrix;
    }

    public String getMask() {
        return mask;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public int getActiveDataType() {
        return activeDataType;
    }


    public int getPageNumber() {
        return mPageNumber;
    }

    public void setPageNumber(int pageNumber) {
        mPageNumber = pageNumber;
    }

    public int getPositionInList() {
        return mPositionInList;
    }

    public void setPositionInList(int positionInList) {
        mPositionInList = positionInList;
    }

    public ActiveDataParent() {}

    /**
     * Builds serverUrl + mapped folder + "/" + UID chars 1–3 + "/" + UID chars 4–6 + "/" + UID +
     * "." + extension. FLV and F4V in any case become MP4, while the folder still comes from the
     * original type. For example, type "FLV" and UID "abcdef12" give
     * <serverUrl>video/abc/def/abcdef12.MP4. It needs a non-null file type and a UID of at least
     * six characters, and returns null for a null argument.
     */
    String getCorrectURL(ActiveDataUrl activeDataUrl) {
        if (activeDataUrl != null) {
            String uid = activeDataUrl.getUID();
            String serverUrl = activeDataUrl.getServerUrl();
            String mappedFileName = activeDataUrl.getMappedFileType();
            String fileName = activeDataUrl.getFileType();

            if (fileName.equalsIgnoreCase("flv") || fileName.equalsIgnoreCase("f4v")) {
                fileName = "MP4";
            }
            return serverUrl + mappedFileName + "/" + uid.substring(0, 3) + "/" + uid.substring(3, 6) + "/" + uid + "." + fileName;
        }

        return null;

    }

    /**
     * The base class has no thumbnail and returns null; subclasses with a thumbnail source
     * override this.
     */
    public String getThumbnailURL() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The layout is: type, then for each of mask, matrix and link a presence byte (1 means a
        // string follows), then pageIndex, then type again. CREATOR consumes the first int before
        // construction, and the Parcel constructor reads the trailing one.
        dest.writeInt(this.activeDataType);
        // A 0 byte with no string marks null, so the reader knows whether a string follows and
        // stays in step.
        if (mask != null) {
            dest.writeByte((byte) 1);
            dest.writeString(this.mask);
        } else {
            dest.writeByte((byte) 0);
        }
        if (matrix != null) {
            dest.writeByte((byte) 1);
            dest.writeString(this.matrix);
        } else {
            dest.writeByte((byte) 0);
        }
        if (link != null) {
            dest.writeByte((byte) 1);
            dest.writeString(this.link);
        } else {
            dest.writeByte((byte) 0);
        }
        dest.writeInt(this.pageIndex);
        dest.writeInt(this.activeDataType);
    }

    /**
     * Expects the parcel to be positioned just after the leading type int, which CREATOR has
     * already read. It then reads fields in the order writeToParcel wrote them after that int.
     */
    protected ActiveDataParent(Parcel in) {
        if (in.readByte() == 1) {
            this.mask = in.readString();
        }
        if (in.readByte() == 1) {
            this.matrix = in.readString();
        }
        if (in.readByte() == 1) {
            this.link = in.readString();
        }
        this.pageIndex = in.readInt();
        // Restores the type from the trailing copy, because the leading copy was consumed before
        // this constructor ran.
        this.activeDataType = in.readInt();
    }

    public static final Creator<ActiveDataParent> CREATOR = new Creator<ActiveDataParent>() {
        @Override
        public ActiveDataParent createFromParcel(Parcel source) {
            // The leading int is the active data type written by writeToParcel
            int type = source.readInt();
            // Any code not listed builds a plain ActiveDataParent from the remaining fields.
            switch (type) {
                case ActiveDataType.HOTSPOT:
                    return new HotSpotActiveData(source);
                case ActiveDataType.VIDEO:
                    return new VideoActiveData(source);
                case ActiveDataType.VIMEO:
                    return new VimeoActiveData(source);
                case ActiveDataType.YOUTUBE:
                    return new YoutubeActiveData(source);
                case ActiveDataType.GALLERY:
                    return new GalleryActiveData(source);
                case ActiveDataType.SOUNDCLOUD:
                    return new SoundCloudData(source);
                case ActiveDataType.SOUND:
                    return new SoundData(source);
                case ActiveDataType.FACEBOOK_SHARE_PLUGIN:
                    return new FbSharePluginData(source);
                case ActiveDataType.FEEDBACK:
                    return new FeedbackPluginData(source);
                case ActiveDataType.RATING:
                    return new RatingData(source);
                case ActiveDataType.SHOUT_BOX:
                    return new ShoutBoxData(source);
                case ActiveDataType.CALLBACK:
                    return new CallBackData(source);
                case ActiveDataType.SUBSCRIBE_FORM:
                    return new SubscribeFormData(source);
                default:
                    return new ActiveDataParent(source);
            }
        }

        @Override
        public ActiveDataParent[] newArray(int size) {
            return new ActiveDataParent[size];
        }
    };


}
