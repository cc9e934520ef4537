package com.callazo.animo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callazo.animo.R;
import com.callazo.animo.model.GetPackagesModel;

import java.util.ArrayList;

/**
 * One row per package: its asset type, coins and status.
 */
public class UnsubscribePackageAdapter extends BaseAdapter {

	Context context;
	ArrayList<GetPackagesModel> packages;

	public UnsubscribePackageAdapter(Context c, ArrayList<GetPackagesModel> packages) {
		context = c;
		this.packages = packages;
	}

	public int getCount() {
		return packages.size();
	}

	public Object getItem(int i) {
		return packages.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(int position, View v, ViewGroup parent) {
		View inflated = v;
		if (v == null) {
			inflated = LayoutInflater.from(context).inflate(R.layout.list_text_item, null);
		}
		GetPackagesModel item = packages.get(position);
		((TextView) inflated.findViewById(R.id.rowText)).setText(item.getAssetType() + "  "
				+ item.getCoins() + " Coins  " + item.getStatus());
		return inflated;
	}
}
