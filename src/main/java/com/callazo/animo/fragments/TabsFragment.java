/*
 * Base for two-tab screens. onCreateView builds a TabHost whose two tabs are labelled and tagged
 * with the given strings and bound to tab_1 and tab_2, then shows the first tab at once. Each tab
 * change recolours the labels and puts a fresh fragment from tab into the matching container,
 * tagged with the tab id.
 */
package com.callazo.animo.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.callazo.animo.R;

/**
 * A screen of two tabs in FragmentCoins' pattern: the tab's content is swapped into tab_1 or tab_2
 * when it is picked.
 */
abstract class TabsFragment extends NamedScreenFragment implements TabHost.OnTabChangeListener {

	private final String first, second;
	private TabHost mTabHost;

	TabsFragment(String name, String first, String second) {
		super(name, true);
		this.first = first;
		this.second = second;
	}

	/** The content of the tab with this tag. */
	abstract Fragment tab(String tag);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mRoot = inflater.inflate(R.layout.fragment_tab_host, null);
		mTabHost = (TabHost) mRoot.findViewById(android.R.id.tabhost);
		// setup() must run before addTab on a TabHost found in a layout.
		mTabHost.setup();
		mTabHost.addTab(mTabHost.newTabSpec(first).setIndicator(first).setContent(R.id.tab_1));
		mTabHost.addTab(mTabHost.newTabSpec(second).setIndicator(second).setContent(R.id.tab_2));
		mTabHost.setOnTabChangedListener(this);
		// The change listener does not fire for the tab that is already current, so the first
		// tab's content is loaded here by hand.
		onTabChanged(first);
		return mRoot;
	}

	@Override
	public void onTabChanged(String tabId) {
		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
			View v = mTabHost.getTabWidget().getChildAt(i);
			TextView tv = (TextView) v.findViewById(android.R.id.title);
			tv.setGravity(Gravity.CENTER);
			// Labels are matched against the tab id ignoring case, since each label equals its
			// tag.
			if (tv.getText().toString().equalsIgnoreCase(tabId))
				tv.setTextColor(Color.parseColor("#E2539F"));
			else
				tv.setTextColor(Color.BLACK);
			v.setBackgroundResource(R.drawable.tab_indicator);
		}
		// Any tab id other than first goes into tab_2. Every change builds a new content fragment
		// rather than reusing the old one.
		getFragmentManager().beginTransaction()
				.replace(tabId.equals(first) ? R.id.tab_1 : R.id.tab_2, tab(tabId), tabId).commit();
	}
}
