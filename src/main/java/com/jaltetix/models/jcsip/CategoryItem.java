package com.jaltetix.models.jcsip;

import java.util.List;

/**
 * A top category, whose categories are its subcategories, or a subcategory, which has none.
 */
public class CategoryItem {
    public String id;
    public String key;
    public String name;
    public List<CategoryItem> categories;
}
