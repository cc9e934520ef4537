package com.callazo.animo.fragments;

import android.support.v4.app.Fragment;

/**
 * Holds the callbacks interface that activities hosting a navigation drawer implement.
 */
public class NavigationDrawerFragment extends Fragment {

	/**
	 * Hosts implement this; the fragment itself has no view or state.
	 */
	public static interface NavigationDrawerCallbacks {
		void onNavigationDrawerItemSelected(int position);
	}
}
