package com.jaltetix.models.jcsip;

import com.google.gson.annotations.SerializedName;

/**
 * class for parsing one entry of the magazine set list.
 */
public class MagazineSet {
    public String id;
    public String title;
    public String description;
    public String cover;
    @SerializedName("small_cover")
    public String smallCover;
}
