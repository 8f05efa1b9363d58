/*
 * Hotspot element of a page: its shape as text and, through a getter only, its media's server
 * location.
 */
package com.jaltetix.models.jcsip.activedata;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("CanBeFinal")
public class JcsipHotspotActiveData extends JcsipActiveDataUnit {

    public String shape;

    @SerializedName("url_struct")
    private JcsipUrlStruct urlStruct;

    public JcsipUrlStruct getUrlStruct() {
        return urlStruct;
    }
}
