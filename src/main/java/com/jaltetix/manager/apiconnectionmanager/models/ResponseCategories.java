package com.jaltetix.manager.apiconnectionmanager.models;

import com.jaltetix.models.jcsip.CategoryType;

import java.util.List;

/**
 * Answer of magazine/typesWithTransCategories: the category types with their categories.
 */
public class ResponseCategories {
    public List<CategoryType> data;
}
