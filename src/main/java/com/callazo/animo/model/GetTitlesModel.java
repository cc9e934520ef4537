/*
 * Holds one title's listing data: category, subcategory and title ids, the author, banner and
 * cover content ids, the title text, a description, a modification time and an int status. Every
 * field is set only by the constructor and read through a matching getter.
 */
package com.callazo.animo.model;

public class GetTitlesModel {
    int categoryId;
    int subCategoryId;
    int titleId;
    /**
     * The author field and its getter keep the spelling autor.
     */
    String autor;
    String bannerContentId;
    String coverPhotoId;
    String title;
    String description;
    /**
     * Kept as the raw long passed in; no conversion happens here.
     */
    long dateModified;
    int status;

    public GetTitlesModel(int categoryId, int subCategoryId, int titleId, String autor, String bannerContentId, String coverPhotoId, String title, String description, long dateModified, int status) {
        this.categoryId = categoryId;
        this.subCategoryId = subCategoryId;
        this.titleId = titleId;
        this.autor = autor;
        this.bannerContentId = bannerContentId;
        this.coverPhotoId = coverPhotoId;
        this.title = title;
        this.description = description;
        this.dateModified = dateModified;
        this.status = status;
    }

    public long getDateModified() {
        return dateModified;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getSubCategoryId() {
        return subCategoryId;
    }

    public int getTitleId() {
        return titleId;
    }

    public String getAutor() {
        return autor;
    }

    public String getBannerContentId() {
        return bannerContentId;
    }

    public String getCoverPhotoId() {
        return coverPhotoId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getStatus() {
        return status;
    }
}
