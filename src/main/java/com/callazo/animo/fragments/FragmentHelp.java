package com.callazo.animo.fragments;

/**
 * The Help screen opened from the settings.
 */
public class FragmentHelp extends NamedScreenFragment {

	public FragmentHelp() {
		// Header on: the name shows in the action bar and in the body.
		super("Help", true);
	}
}
