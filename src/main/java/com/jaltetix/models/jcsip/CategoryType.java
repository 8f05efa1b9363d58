package com.jaltetix.models.jcsip;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * class for parsing one category type with its top categories.
 */
public class CategoryType {
    public int id;
    @SerializedName("category_images")
    public CategoryImageUrls categoryImages;
    public List<CategoryItem> categories;
}
