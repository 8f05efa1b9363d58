package com.jaltetix.data.category;

import java.util.List;

/**
 * A category type with its top categories and the URL patterns of their images.
 */
public class TypesWithCategory {

    private final int id;
    private final CategoryImages categoryImages;
    private final List<TopCategory> topCategories;

    public TypesWithCategory(int id, CategoryImages categoryImages, List<TopCategory> topCategories) {
        this.id = id;
        this.categoryImages = categoryImages;
        this.topCategories = topCategories;
    }

    public int getId() {
        return id;
    }

    public CategoryImages getCategoryImages() {
        return categoryImages;
    }

    public List<TopCategory> getTopCategories() {
        return topCategories;
    }
}
