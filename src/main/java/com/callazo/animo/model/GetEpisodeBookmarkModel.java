/*
 * Marks a reading position inside an episode: episode id and number, page, title, content id and a
 * primary key, all set by the constructor and exposed through getters.
 */
package com.callazo.animo.model;

/**
 * Unlike GetBookmarkLibraryModel it carries a content id and an episode number instead of a cover
 * id and image bytes.
 */
public class GetEpisodeBookmarkModel {
    int episodeId;
    int episodeNo;
    int pageNo;
    int titleId;
    String contentId;
    String primaryKey;

    public GetEpisodeBookmarkModel(int episodeId, int episodeNo, int pageNo, int titleId, String contentId,String primaryKey) {
        this.episodeId = episodeId;
        this.episodeNo = episodeNo;
        this.pageNo = pageNo;
        this.titleId = titleId;
        this.contentId = contentId;
        this.primaryKey=primaryKey;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public int getEpisodeId()
    {
        return this.episodeId;
    }

    public int getEpisodeNo()
    {
        return this.episodeNo;
    }

    public int getPageNo()
    {
        return this.pageNo;
    }

    public int getTitleId()
    {
        return this.titleId;
    }

    public String getContentId()
    {
        return this.contentId;
    }
}
