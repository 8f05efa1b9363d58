package com.jaltetix.data.category;

/**
 * URL patterns of the top category and subcategory images, filled in by UrlParserUtils.
 */
public class CategoryImages {

    private final String topCategory;
    private final String subCategory;

    public CategoryImages(String topCategory, String subCategory) {
        this.topCategory = topCategory;
        this.subCategory = subCategory;
    }

    public String getTopCategory() {
        return topCategory;
    }

    public String getSubCategory() {
        return subCategory;
    }
}
