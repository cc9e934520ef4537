/*
 * Describes one image of an episode: its own id and name, the episode and title it belongs to, and
 * its content id.
 */
package com.callazo.animo.model;

public class GetEpisodeImagesModel {
    int episodeId;
    int imageId;
    int titleId;
    String imageName;
    String contentId;

    public GetEpisodeImagesModel(int episodeId, int imageId, int titleId, String imageName, String contentId) {
        this.episodeId = episodeId;
        this.imageId = imageId;
        this.titleId = titleId;
        this.imageName = imageName;
        this.contentId = contentId;
    }

    /**
     * Fields are only set by the constructor; there are no setters.
     */
    public int getEpisodeId() {
        return episodeId;
    }

    public int getImageId() {
        return imageId;
    }

    public int getTitleId() {
        return titleId;
    }

    public String getImageName() {
        return imageName;
    }

    public String getContentId() {
        return contentId;
    }
}
