/*
 * Copies parsed category types into the app's category objects, keeping every list's order. Each
 * type's two image URL patterns go into a CategoryImages, and each top category becomes a
 * TopCategory whose subcategories fromSubCategories turns into plain Category entries.
 */
package com.jaltetix.mapper;

import com.jaltetix.data.category.Category;
import com.jaltetix.data.category.CategoryImages;
import com.jaltetix.data.category.TopCategory;
import com.jaltetix.data.category.TypesWithCategory;
import com.jaltetix.models.jcsip.CategoryItem;
import com.jaltetix.models.jcsip.CategoryType;

import java.util.ArrayList;
import java.util.List;

/**
 * Mapper to build TypesWithCategory objects
 */

public class TypesWithCategoryMapper {

    private TypesWithCategoryMapper() {

    }

    public static List<TypesWithCategory> fromCategories(List<CategoryType> categoryTypes) {
        List<TypesWithCategory> typesWithCategories = new ArrayList<>();
        for (CategoryType categoryType : categoryTypes) {
            // Each type needs category_images and a categories list, since neither is checked for
            // null here, unlike the subcategories below.
            CategoryImages categoryImages = new CategoryImages(categoryType.categoryImages.topCategory,
                    categoryType.categoryImages.subCategory);
            List<TopCategory> topCategories = new ArrayList<>();
            for (CategoryItem topItem : categoryType.categories) {
                // Only two levels are mapped: the categories lists of subcategories are never
                // read.
                topCategories.add(new TopCategory(topItem.id, topItem.key, topItem.name, fromSubCategories(topItem.categories)));
            }
            typesWithCategories.add(new TypesWithCategory(categoryType.id, categoryImages, topCategories));
        }
        return typesWithCategories;
    }

    /**
     * A top category without subcategories (null) gets an empty list, which the category screen
     * adds its "Popular" entry to.
     */
    private static List<Category> fromSubCategories(List<CategoryItem> subItems) {
        List<Category> categories = new ArrayList<>();
        if (subItems != null) {
            for (CategoryItem subItem : subItems) {
                categories.add(new Category(subItem.id, subItem.key, subItem.name));
            }
        }
        return categories;
    }
}
