/*
 * Describes where one media file lives: server URL, file type, server id and UID. These are filled
 * from XML, copied from a JcsipUrlStruct, or read from a parcel. A static table maps upper-case
 * file types to folder names, and getPath combines all of these into a file path with an optional
 * size suffix.
 */
package com.jaltetix.data.magazinedata.activedata;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaltetix.models.jcsip.activedata.JcsipUrlStruct;

import java.util.HashMap;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "url", strict = false)
public class ActiveDataUrl implements Parcelable {

    /**
     * Lookup is by exact key, so only these upper-case spellings map to a folder; any other type
     * gives null.
     */
    private static HashMap<String, String> convertedfileType = new HashMap<>();
    static {
        convertedfileType.put("SWF", "flash");
        convertedfileType.put("PNG", "image");
        convertedfileType.put("GIF", "image");
        convertedfileType.put("JPG", "image");
        convertedfileType.put("MP3", "sound");
        convertedfileType.put("FLV", "video");
        convertedfileType.put("MP4", "video");
        convertedfileType.put("F4V", "video");
    }

    @Element(name = "server_ID", required = false)
    private String serverId;
    @Element(name = "server_url", required = false)
    private String serverUrl;
    @Element(name = "file_type", required = false)
    private String fileType;
    @Element(name = "UID", required = false)
    private String UID;

    public ActiveDataUrl() {
    }

    /**
     * Copies the four fields directly from the struct, which must not be null.
     */
    public ActiveDataUrl(JcsipUrlStruct jcsipUrlStruct) {
        serverId = jcsipUrlStruct.serverID;
        serverUrl = jcsipUrlStruct.serverUrl;
        fileType = jcsipUrlStruct.fileType;
        UID = jcsipUrlStruct.UID;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    /**
     * Has the same shape as ActiveDataParent.getCorrectURL, with sizeSufix placed before the
     * extension. Only FLV in any case is switched to MP4 here, and the switch is stored back into
     * fileType, so later calls and writeToParcel see MP4. For example, type "PNG", UID "abcdef12"
     * and suffix "_s" give <serverUrl>image/abc/def/abcdef12_s.PNG. The UID needs at least six
     * characters.
     */
    public String getPath(String sizeSufix) {
        if (fileType.equalsIgnoreCase("FLV")) {
            fileType = "MP4";
        }

        return serverUrl + getMappedFileType() + "/" + getUID().substring(0,3) + "/" + getUID().substring(3,6) + "/" + getUID() + sizeSufix + "." + fileType;
    }


    public String getMappedFileType() {
        return convertedfileType.get(getFileType());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is serverUrl, fileType, serverId, UID; readFromParcel must read in exactly
        // this order.
        dest.writeString(serverUrl);
        dest.writeString(fileType);
        dest.writeString(serverId);
        dest.writeString(UID);
    }

    ActiveDataUrl(Parcel in) {
        readFromParcel(in);
    }


    private void readFromParcel(Parcel in) {
        serverUrl = in.readString();
        fileType = in.readString();
        serverId = in.readString();
        UID = in.readString();
    }


    public static final Creator CREATOR = new Creator() {
        @Override
        public ActiveDataUrl createFromParcel(Parcel source) {
            return new ActiveDataUrl(source);
        }

        @Override
        public ActiveDataUrl[] newArray(int size) {
            return new ActiveDataUrl[size];
        }
    };

}
