/*
 * Holds one viewed episode record: the title's category, sub-category and title ids, author,
 * banner and cover ids, text, modification time and status, plus the episode id and number. The
 * constructor fixes every value and getters read them back; only the title image can change
 * afterwards.
 */
package com.callazo.animo.model;

public class GetViewedEpisodesModel {

	int categoryId, subCategoryId, titleId, status, episodeNo;
	long dateModified;
	String title, description, autor, bannerContentId, coverPhotoId, episodeId;
	/**
	 * Stays null until setTitleImage is called, because the constructor takes no image.
	 */
	byte[] titleImage;

	public GetViewedEpisodesModel(int categoryId, int subCategoryId,
			int titleId, String autor, 
			String bannerContentId, String coverPhotoId, 
			String title, String description, 
			long dateModified, int status, String episodeId, int episodeNo) {
		
		super();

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
		this.episodeId = episodeId;
		this.episodeNo = episodeNo;
	}
	
	public String getEpisodeId() {
		return episodeId;
	}
	
	public int getEpisodeNo(){
		return episodeNo;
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
	
	public byte[] getTitleImage(){
		return titleImage;
	}
	
	/**
	 * Stores the given array reference without copying it, so later changes to that array show
	 * through getTitleImage.
	 */
	public void setTitleImage(byte[] image){
		this.titleImage = image;
	}
}
