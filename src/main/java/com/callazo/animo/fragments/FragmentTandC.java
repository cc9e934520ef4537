package com.callazo.animo.fragments;

/**
 * The Terms & Conditions screen opened from the settings.
 */
public class FragmentTandC extends NamedScreenFragment {

	public FragmentTandC() {
		// Header on: the name shows in the action bar and in the body.
		super("Terms & Conditions", true);
	}
}
