package com.callazo.animo.fragments;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.callazo.animo.R;
import com.callazo.animo.activities.MainActivity;

/**
 * Gifts: the received and sent tabs.
 */
public class GiftFragment extends Fragment implements TabHost.OnTabChangeListener {

	private TabHost mTabHost;
	private View mRoot;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			Activity activity = getActivity();
			if (activity != null) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.fragment_tab_host, null);
		mTabHost = (TabHost) mRoot.findViewById(android.R.id.tabhost);
		mTabHost.setup();
		mTabHost.addTab(newTab("Received", R.id.tab_1));
		mTabHost.addTab(newTab("Sent", R.id.tab_2));
		mTabHost.setOnTabChangedListener(this);
		onTabChanged("Received");
		return mRoot;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ActionBar mActionBar = ((MainActivity) getActivity()).getSupportActionBar();
		View mCustomView = LayoutInflater.from(getActivity()).inflate(R.layout.header_screen, null);
		((TextView) mCustomView.findViewById(R.id.headerTitle)).setText("Gifts");
		ActionBar.LayoutParams lp1 = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT);
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
				| ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionBar.setCustomView(mCustomView, lp1);
		mActionBar.setIcon(new ColorDrawable(Color.parseColor("#000000")));
		mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#64FFFFFF")));
		mActionBar.show();
		((MainActivity) getActivity()).findViewById(R.id.container).setAlpha(1.0f);
	}

	private TabHost.TabSpec newTab(String tag, int tabContentId) {
		TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tag);
		tabSpec.setIndicator(tag);
		tabSpec.setContent(tabContentId);
		return tabSpec;
	}

	@Override
	public void onTabChanged(String tabId) {
		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
			View v = mTabHost.getTabWidget().getChildAt(i);
			TextView tv = (TextView) v.findViewById(android.R.id.title);
			tv.setGravity(Gravity.CENTER);
			if (tv.getText().toString().equalsIgnoreCase(tabId))
				tv.setTextColor(Color.parseColor("#E2539F"));
			else
				tv.setTextColor(Color.BLACK);
			v.setBackgroundResource(R.drawable.tab_indicator);
		}
		FragmentManager fm = getFragmentManager();
		if (tabId.equals("Received")) {
			fm.beginTransaction().replace(R.id.tab_1, new FragmentGiftReceived(), tabId).commit();
		}
		if (tabId.equals("Sent")) {
			fm.beginTransaction().replace(R.id.tab_2, new FragmentGiftSent(), tabId).commit();
		}
	}
}
