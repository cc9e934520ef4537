package com.callazo.animo.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.callazo.animo.activities.MainActivity;

/**
 * The fragment at R.id.navigation_drawer of activity_main. It shows nothing itself: it takes the
 * action bar's home item and toggles MainActivity's SlidingMenu, which holds the actual menu.
 */
public class DrawerFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// An empty view: the fragment needs one but shows nothing.
		return new View(getActivity());
	}

	/**
	 * Set up the drawer: from here on the home item reaches this fragment.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		// Both arguments are ignored; only the options-menu hookup matters.
		setHasOptionsMenu(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The host must be MainActivity; any other activity fails the cast below.
		if (item.getItemId() == android.R.id.home) {
			((MainActivity) getActivity()).getSlidingMenu().toggle();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
