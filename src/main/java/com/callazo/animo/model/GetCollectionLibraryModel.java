/*
 * Holds a title id and an entry id, with title image bytes attached afterwards through
 * setTitleImage.
 */
package com.callazo.animo.model;

public class GetCollectionLibraryModel {
    int titleId;
    int id;
    /**
     * Null until setTitleImage runs; the getter returns the stored array, not a copy.
     */
    byte[] titleImage;

    public GetCollectionLibraryModel(int titleId, int id) {

        this.titleId = titleId;
        this.id = id;
    }

    public int getTitleId() {
        return titleId;
    }
    public int getId() {
        return id;
    }

    public byte[] getTitleImage() {
       return titleImage;
    }

    public void setTitleImage(byte[] byteArray)
    {
        titleImage=byteArray;
    }

}
