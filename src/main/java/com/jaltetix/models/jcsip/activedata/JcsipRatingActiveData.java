package com.jaltetix.models.jcsip.activedata;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("CanBeFinal")
public class JcsipRatingActiveData extends JcsipActiveDataUnit {

    public String id;

    @SerializedName("plugin_id")
    public int pID;

    /**
     * The plugin's settings as a JSON text, parsed later by the plugin's data object.
     */
    @SerializedName("plugin_data")
    public String pluginData;
}
