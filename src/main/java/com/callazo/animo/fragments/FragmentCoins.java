/*
 * Shows the user's coin balance above three tabs whose content fragments are created fresh each
 * time a tab is selected. onCreateView builds the tabs, selects the first one by calling
 * onTabChanged directly, and requests the user's settings. The reply is posted to the UI thread,
 * and the balance shown is the sum of three coin counters. onActivityCreated installs the coins
 * header in the action bar.
 */
package com.callazo.animo.fragments;

import android.app.Activity;
import android.content.Context;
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
import com.callazo.animo.model.GetUserSettingsModel;
import com.callazo.animo.services.GetJSON;
import com.callazo.animo.services.callbacks.GetJSONCallbackResult;

import java.util.ArrayList;

public class FragmentCoins extends Fragment implements TabHost.OnTabChangeListener {

	private TabHost mTabHost;
	private View mRoot;
	private Context context;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			Activity activity = getActivity();
			if (activity != null) { // Called before onAttach
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		mRoot = inflater.inflate(R.layout.fragment_coins, null);
		
		mTabHost = (TabHost) mRoot.findViewById(android.R.id.tabhost);
		setupTabs();
		mTabHost.setOnTabChangedListener(this);
		// Called directly because setting the listener does not fire for the tab that is already
		// selected. The string must match the tab tag exactly.
		onTabChanged("Tou-Up Coins");
		GetJSON.getUserSettingsByUserId(new GetJSONCallbackResult() {
			@Override
			public void getJSONResult(final boolean isSuccess, final Object object) {
				// The new thread only hops back to the UI thread before the view is updated.
				new Thread(){
					public void run(){
						((MainActivity)context).runOnUiThread(new Runnable(){
							public void run(){
								// A failed request delivers an empty list and leaves the coins unshown.
								if (isSuccess && !((ArrayList<?>) object).isEmpty()) {
									setMyCoins(object);
								}
							}
						});
					}
				}.start();
			}
		},context);
		return mRoot;
	}
	
	/**
	 * Reads only the first settings entry, and the caller guarantees that the list is not empty.
	 * For example, 5 comics coins, 10 free and 20 purchased show as "35 Coins".
	 */
	private void setMyCoins(Object object){
		@SuppressWarnings("unchecked")
		GetUserSettingsModel temp =((ArrayList<GetUserSettingsModel>)object).get(0);
		((TextView)mRoot.findViewById(R.id.myCoins)).setText((temp.getComicsCoins()+temp.getFreeCoins()+temp.getPurchasedCoin())+" Coins");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Keeps this fragment instance across configuration changes.
		setRetainInstance(true);

		ActionBar mActionBar = ((MainActivity) getActivity()).getSupportActionBar();
		View mCustomView = LayoutInflater.from(getActivity())
				.inflate(R.layout.header_coins, null);
		ActionBar.LayoutParams lp1 = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT);
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
				| ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionBar.setCustomView(mCustomView, lp1);
		mActionBar.setIcon(new ColorDrawable(Color.parseColor("#000000")));
		mActionBar.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#64FFFFFF")));
		mActionBar.show();

	}

	private void setupTabs() {
		mTabHost.setup(); // you must call this before adding your tabs!
		mTabHost.addTab(newTab("Tou-Up Coins", R.id.tab_1, R.id.tab_1));
		mTabHost.addTab(newTab("Tou-Up History", R.id.tab_2, R.id.tab_2));
		mTabHost.addTab(newTab("Send Coins", R.id.tab_3, R.id.tab_3));
	}

	private TabHost.TabSpec newTab(String tag, int labelId, int tabContentId) {
		TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tag);
		tabSpec.setIndicator(tag);
		tabSpec.setContent(tabContentId);
		return tabSpec;
	}

	@Override
	public void onTabChanged(String tabId) {
		// Loops over every tab child and reads the standard title view, since none of these
		// indicators is custom.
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
		// Each selected tab gets a new fragment that replaces whatever its container held before.
		if (tabId == "Tou-Up Coins") {
			fm.beginTransaction().replace(R.id.tab_1, new TopUpCoinFragment(), tabId).commit();
		}
		if (tabId == "Tou-Up History") {
			fm.beginTransaction().replace(R.id.tab_2, new TopUpHistoryFragment(), tabId).commit();
		}
		if (tabId == "Send Coins") {
			fm.beginTransaction().replace(R.id.tab_3, new TopUpSendCoinsFragment(), tabId).commit();
		}
	}

}
