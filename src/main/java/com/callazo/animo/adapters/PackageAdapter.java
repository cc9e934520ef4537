package com.callazo.animo.adapters;

import android.content.Context;

import java.util.ArrayList;

/**
 * One text row per package name given, as the activity list shows its entries.
 */
public class PackageAdapter extends ActivityAdapter {

	/**
	 * Adds nothing; each string is shown exactly as given.
	 */
	public PackageAdapter(Context c, ArrayList<String> items) {
		super(c, items);
	}
}
