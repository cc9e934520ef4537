package com.callazo.animo.fragments;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callazo.animo.R;

/**
 * The "Send Coins" tab of FragmentCoins; nothing gives it content, so it only names itself.
 */
public class TopUpSendCoinsFragment extends Fragment {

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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_screen, container, false);
		((TextView) view.findViewById(R.id.screenText)).setText("Send Coins");
		return view;
	}
}
