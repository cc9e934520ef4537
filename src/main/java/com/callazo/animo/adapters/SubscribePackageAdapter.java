/*
 * Turns each package into one text line at construction and hands the lines to ActivityAdapter.
 */
package com.callazo.animo.adapters;

import android.content.Context;

import com.callazo.animo.model.GetPackagesModel;

import java.util.ArrayList;

/**
 * One row per package: its asset type, coins and status.
 */
public class SubscribePackageAdapter extends ActivityAdapter {

	public SubscribePackageAdapter(Context c, ArrayList<GetPackagesModel> packages) {
		super(c, rows(packages));
	}

	private static ArrayList<String> rows(ArrayList<GetPackagesModel> packages) {
		ArrayList<String> rows = new ArrayList<String>();
		for (GetPackagesModel item : packages) {
			// For example, asset type A, 5 coins and status S give "A  5 Coins  S", with two
			// spaces between the parts.
			rows.add(item.getAssetType() + "  " + item.getCoins() + " Coins  " + item.getStatus());
		}
		return rows;
	}
}
