/*
 * Holds one episode's id, number, title id, content id and a free flag, set once by the
 * constructor.
 */
package com.callazo.animo.model;

public class GetEpisodeModel {
    int episodeId;
    int episodeNo;
    boolean isFree;
    int titleId;
    String contentId;

    public GetEpisodeModel(int episodeId, int episodeNo, boolean isFree, int titleId, String contentId) {
        this.episodeId = episodeId;
        this.episodeNo = episodeNo;
        this.isFree = isFree;
        this.titleId = titleId;
        this.contentId = contentId;
    }

    public int getEpisodeId()
    {
        return this.episodeId;
    }

    public int getEpisodeNo()
    {
        return this.episodeNo;
    }

    /**
     * Returns the isFree field; the getter shares its name with that field.
     */
    public boolean isFree()
    {
        return this.isFree;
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
