/*
 * Gson model that groups a document's interactive-content entries by kind, one list per kind.
 * Under Gson's default naming, fields without @SerializedName bind to the JSON key of the same
 * name, and the annotated ones map snake_case keys onto differently named fields. A key absent
 * from the JSON leaves its list null rather than empty.
 */
package com.jaltetix.models.jcsip.activedata;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("CanBeFinal")
public class JcsipActiveData {

    public List<JcsipCallbackActiveData> callback;
    public List<JcsipGalleryActiveData> gallery;
    public List<JcsipHotspotActiveData> hotspot;
    public List<JcsipRatingActiveData> rating;
    public List<JcsipVideoActiveData> video;
    public List<JcsipYoutubeActiveData> youtube;
    public List<JcsipVimeoActiveData> vimeo;

    @SerializedName("feedback_form")
    public List<JcsipFeedbackActiveData> feedback;

    @SerializedName("sound_player")
    public List<JcsipSoundPlayerActiveData> soundPlayerActiveData;

    @SerializedName("sound_cloud")
    public List<JcsipSoundCloudActiveData> soundCloudActiveData;

    @SerializedName("subscribe_form")
    public List<JcsipSubscribeActiveData> subscribeActiveData;

    @SerializedName("fb_share")
    public List<JcsipFbShareActiveData> fbShareActiveData;

    @SerializedName("shout_box")
    public List<JcsipShoutBoxActiveData> shoutBoxActiveData;
}
