/*
 * The Library screen with Collection and Bookmarks tabs. Any tag other than Collection yields the
 * bookmark list.
 */
package com.callazo.animo.fragments;

import android.support.v4.app.Fragment;

/**
 * Library: the collection and bookmark tabs.
 */
public class LibraryFragment extends TabsFragment {

	public LibraryFragment() {
		super("Library", "Collection", "Bookmarks");
	}

	@Override
	Fragment tab(String tag) {
		return tag.equals("Collection") ? new FragmentLibraryCollection() : new FragmentLibraryBookmark();
	}
}
