/*
 * Reads the GetTypesWithTranslatedCategories list and ignores other children. The list is null
 * when the element is absent, and the getter returns the stored list itself, so changes made to it
 * also change this object.
 */
package com.jaltetix.data.category;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Response_TypesCategories {
    @ElementList(name = "GetTypesWithTranslatedCategories", required = false)
    private ArrayList<TypesWithCategory> typesWithCategories;

    public ArrayList<TypesWithCategory> getTypeWithCategories() {
        return typesWithCategories;
    }

    public void setTypeWithCategories(ArrayList<TypesWithCategory> typesWithCategories) {
        this.typesWithCategories = typesWithCategories;
    }
}
