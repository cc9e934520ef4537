/*
 * The My Packages screen with Subscribe and Unsubscribe tabs. Any tag other than Subscribe yields
 * the unsubscribe list.
 */
package com.callazo.animo.fragments;

import android.support.v4.app.Fragment;

/**
 * My packages: the subscribe and unsubscribe tabs.
 */
public class MyPackageFragment extends TabsFragment {

	public MyPackageFragment() {
		super("My Packages", "Subscribe", "Unsubscribe");
	}

	@Override
	Fragment tab(String tag) {
		return tag.equals("Subscribe") ? new SubscribePackageFragment() : new UnsubscribePackageFragment();
	}
}
