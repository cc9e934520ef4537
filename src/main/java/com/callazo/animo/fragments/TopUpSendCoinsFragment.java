package com.callazo.animo.fragments;

/**
 * The "Send Coins" tab of FragmentCoins.
 */
public class TopUpSendCoinsFragment extends NamedScreenFragment {

	public TopUpSendCoinsFragment() {
		// No header: the name shows only in the body, and the action bar is left unchanged.
		super("Send Coins", false);
	}
}
