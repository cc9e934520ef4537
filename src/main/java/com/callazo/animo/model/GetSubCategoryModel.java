/*
 * Describes a subcategory by its own id, its parent category's id and its name.
 */
package com.callazo.animo.model;

public class GetSubCategoryModel {
    int categoryId;
    int parentCategoryId;
    String name;


    public GetSubCategoryModel(int categoryId, int parentCategoryId, String categoryName) {
        this.categoryId = categoryId;
        this.parentCategoryId = parentCategoryId;
        this.name = categoryName;
    }

    /**
     * Returns the categoryId field, which holds this subcategory's own id; the parent is kept in
     * parentCategoryId.
     */
    public int getSubCategoryId() {
        return categoryId;
    }

    public String getSubCategoryName() {
        return name;
    }

    public int getParentCategoryId() {
        return parentCategoryId;
    }
}
