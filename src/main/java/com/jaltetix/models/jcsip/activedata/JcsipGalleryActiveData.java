/*
 * Gallery element of a page: its mode, its slide interval as text, and its images.
 */
package com.jaltetix.models.jcsip.activedata;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("CanBeFinal")
public class JcsipGalleryActiveData extends JcsipActiveDataUnit {

    public String mode;

    @SerializedName("slide_interval")
    public String slideInterval;

    public List<JcsipGalleryImage> images;
}
