/*
 * Collects episode bookmarks in a list that addBookmarkToList appends to in call order; titleId
 * starts empty.
 */
package com.callazo.animo.model;

import java.util.ArrayList;

public class LibraryEpisodes {

	String titleId = "";
	ArrayList<GetEpisodeBookmarkModel> bookmarks = null;

	public LibraryEpisodes() {
		bookmarks = new ArrayList<GetEpisodeBookmarkModel>();
	}

	public void addBookmarkToList(GetEpisodeBookmarkModel eBookmark) {
		bookmarks.add(eBookmark);
	}
}
