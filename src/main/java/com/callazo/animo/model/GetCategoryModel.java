/*
 * Pairs a category id with its name; the constructor's categoryName is stored in name and read
 * back through getCategoryName.
 */
package com.callazo.animo.model;

public class GetCategoryModel {

    int categoryId;
    String name;


    public GetCategoryModel(int categoryId, String categoryName) {
        this.categoryId = categoryId;
        this.name = categoryName;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return name;
    }
}
