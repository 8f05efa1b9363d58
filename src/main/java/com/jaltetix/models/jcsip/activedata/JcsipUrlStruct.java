package com.jaltetix.models.jcsip.activedata;

import com.google.gson.annotations.SerializedName;

/**
 * Server location of a media file, read into ActiveDataUrl.
 */
@SuppressWarnings("CanBeFinal")
public class JcsipUrlStruct {

    @SerializedName("server_id")
    public String serverID;

    @SerializedName("server_url")
    public String serverUrl;

    @SerializedName("file_type")
    public String fileType;

    @SerializedName("uid")
    public String UID;
}
