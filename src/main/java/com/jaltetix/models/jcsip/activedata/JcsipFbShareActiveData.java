package com.jaltetix.models.jcsip.activedata;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("CanBeFinal")
public class JcsipFbShareActiveData extends JcsipActiveDataUnit {

    /**
     * The plugin's settings as a JSON text, parsed later by the plugin's data object.
     */
    @SerializedName("plugin_data")
    public String pluginData;
}
