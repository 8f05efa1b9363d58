/*
 * One gallery image: its title, its description and its file's server location.
 */
package com.jaltetix.models.jcsip.activedata;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("CanBeFinal")
public class JcsipGalleryImage {

    public String title;

    public String description;

    @SerializedName("url_struct")
    public JcsipUrlStruct urlStruct;
}
