/*
 * The Gifts screen with Received and Sent tabs. Any tag other than Received yields the sent list.
 */
package com.callazo.animo.fragments;

import android.support.v4.app.Fragment;

/**
 * Gifts: the received and sent tabs.
 */
public class GiftFragment extends TabsFragment {

	public GiftFragment() {
		super("Gifts", "Received", "Sent");
	}

	@Override
	Fragment tab(String tag) {
		return tag.equals("Received") ? new FragmentGiftReceived() : new FragmentGiftSent();
	}
}
