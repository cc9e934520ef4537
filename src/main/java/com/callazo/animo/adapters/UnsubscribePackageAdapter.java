package com.callazo.animo.adapters;

import android.content.Context;

import com.callazo.animo.model.GetPackagesModel;

import java.util.ArrayList;

/**
 * One row per package, as in the subscribe list.
 */
public class UnsubscribePackageAdapter extends SubscribePackageAdapter {

	/**
	 * Rows as SubscribePackageAdapter builds them, once, from the given packages.
	 */
	public UnsubscribePackageAdapter(Context c, ArrayList<GetPackagesModel> packages) {
		super(c, packages);
	}
}
