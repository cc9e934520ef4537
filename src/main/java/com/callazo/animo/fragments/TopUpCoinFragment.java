package com.callazo.animo.fragments;

/**
 * The "Top-up Coins" tab of FragmentCoins.
 */
public class TopUpCoinFragment extends NamedScreenFragment {

	public TopUpCoinFragment() {
		// No header: the name shows only in the body, and the action bar is left unchanged.
		super("Top-up Coins", false);
	}
}
