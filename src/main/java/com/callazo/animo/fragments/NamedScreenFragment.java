/*
 * Base for screens named by a string. onCreateView puts the name into fragment_screen's text view.
 * When header is true, onActivityCreated installs a custom action-bar header titled with the same
 * name. Becoming visible to the user locks the activity to portrait. TabsFragment replaces the
 * body but keeps the header.
 */
package com.callazo.animo.fragments;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callazo.animo.R;
import com.callazo.animo.activities.MainActivity;

/**
 * A screen locked to portrait that names itself in its action-bar header, where it has one, and,
 * unless it has content of its own, in its body.
 */
abstract class NamedScreenFragment extends Fragment {

	private final String name;
	private final boolean header;

	NamedScreenFragment(String name, boolean header) {
		this.name = name;
		this.header = header;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Only becoming visible acts, and hiding the fragment leaves the portrait lock in place.
		if (isVisibleToUser) {
			Activity activity = getActivity();
			// Null when the hint is set before the fragment is attached.
			if (activity != null) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_screen, container, false);
		((TextView) view.findViewById(R.id.screenText)).setText(name);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Screens built with header false leave the action bar as it is.
		if (!header) {
			return;
		}
		// The host must be MainActivity, because this cast throws for any other activity.
		ActionBar mActionBar = ((MainActivity) getActivity()).getSupportActionBar();
		View mCustomView = LayoutInflater.from(getActivity()).inflate(R.layout.header_screen, null);
		((TextView) mCustomView.findViewById(R.id.headerTitle)).setText(name);
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		// Shows the custom header together with home-as-up, whose home item DrawerFragment uses to
		// toggle the sliding menu.
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME
				| ActionBar.DISPLAY_HOME_AS_UP);
		mActionBar.setCustomView(mCustomView, layoutParams);
		mActionBar.setIcon(new ColorDrawable(Color.parseColor("#000000")));
		mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#64FFFFFF")));
		mActionBar.show();
		((MainActivity) getActivity()).findViewById(R.id.container).setAlpha(1.0f);
	}
}
