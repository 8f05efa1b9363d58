package com.jaltetix.models.jcsip;

import com.google.gson.annotations.SerializedName;

/**
 * URL patterns of the category images, with the placeholders that UrlParserUtils fills in.
 */
public class CategoryImageUrls {
    @SerializedName("top_category")
    public String topCategory;
    @SerializedName("sub_category")
    public String subCategory;
}
