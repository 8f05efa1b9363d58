/*
 * Gson model for a video entry, adding autoplay and skin flags and a nested URL structure to the
 * inherited unit fields.
 */
package com.jaltetix.models.jcsip.activedata;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("CanBeFinal")
public class JcsipVideoActiveData extends JcsipActiveDataUnit {

    public boolean autoPlay;

    @SerializedName("show_skin")
    public boolean showSkin;

    @SerializedName("url_struct")
    public JcsipUrlStruct urlStruct;
}
