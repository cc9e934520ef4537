package com.callazo.animo.fragments;

/**
 * The About Us screen opened from the settings.
 */
public class FragmentAboutUs extends NamedScreenFragment {

	public FragmentAboutUs() {
		// Header on: the name shows in the action bar and in the body.
		super("About Us", true);
	}
}
