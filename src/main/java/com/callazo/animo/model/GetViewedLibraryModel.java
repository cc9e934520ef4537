/*
 * Holds one viewed library history row with history, user, reference and asset ids and a free-text
 * info string, plus a title image attached afterwards.
 */
package com.callazo.animo.model;

public class GetViewedLibraryModel {

	long historyId, userId, referenceId, assetFk;
	/**
	 * Null until setTitleImage runs, because the constructor leaves it unset.
	 */
	byte[] titleImage;
	String additionalInfo;

	public GetViewedLibraryModel(long historyId, long userId, long referenceId,
			long assetFk, String additionalInfo) {

		super();

		this.historyId = historyId;
		this.userId = userId;
		this.referenceId = referenceId;
		this.assetFk = assetFk;
		this.additionalInfo = additionalInfo;
	}

	public long getHistoryId() {
		return historyId;
	}

	public long getUserId() {
		return userId;
	}

	public long getReferenceId() {
		return referenceId;
	}

	public long getAssetFk() {
		return assetFk;
	}

	public String getAdditionInfo() {
		return additionalInfo;
	}

	public byte[] getTitleImage() {
		return titleImage;
	}

	public void setTitleImage(byte[] image) {
		this.titleImage = image;
	}
}
