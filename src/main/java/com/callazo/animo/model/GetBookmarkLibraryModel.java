/*
 * Holds one bookmark entry: episode, id, page and title numbers, a cover id and a primary key set
 * by the constructor, plus image bytes that arrive later through setImageData.
 */
package com.callazo.animo.model;

public class GetBookmarkLibraryModel {
    int episodeId;
    int id;
    int pageNo;
    int titleId;
    String coverId;
    String primaryKey;
    /**
     * Not set by the constructor, so it stays null until setImageData is called.
     */
    byte[] imageData;

    public GetBookmarkLibraryModel(int episodeId, int id, int pageNo, int titleId, String coverId,String primaryKey) {
        this.episodeId = episodeId;
        this.id = id;
        this.pageNo = pageNo;
        this.titleId = titleId;
        this.coverId = coverId;
        this.primaryKey=primaryKey;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public String getCoverId()
    {
        return this.coverId;
    }
    public int getEpisodeId()
    {
        return this.episodeId;
    }

    public int getId()
    {
        return this.id;
    }

    public int getPageNo()
    {
        return this.pageNo;
    }

    public int getTitleId()
    {
        return this.titleId;
    }

    /**
     * Returns the stored array itself, so changes to it are seen by every holder.
     */
    public byte[] getImageData() {
        return imageData;
    }

    public void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }
}
