package com.callazo.animo.fragments;

/**
 * The "Top-up History" tab of FragmentCoins.
 */
public class TopUpHistoryFragment extends NamedScreenFragment {

	public TopUpHistoryFragment() {
		// No header: the name shows only in the body, and the action bar is left unchanged.
		super("Top-up History", false);
	}
}
