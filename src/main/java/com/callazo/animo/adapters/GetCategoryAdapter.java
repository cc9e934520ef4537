/*
 * Adapter for the category menu. Each row shows the category name after three tab characters.
 * Tapping a category whose name contains "Markets" launches a separate app by package name, and if
 * that fails it opens a download link in a viewer. Any other category is passed to the
 * FragmentMain singleton, the sliding menu is toggled, and the name is stored in
 * MainActivity.selectedCategory. The context must be a MainActivity for the non-market path.
 */
package com.callazo.animo.adapters;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callazo.animo.R;
import com.callazo.animo.activities.MainActivity;
import com.callazo.animo.fragments.FragmentMain;
import com.callazo.animo.model.GetCategoryModel;

import java.util.ArrayList;

public class GetCategoryAdapter extends BaseAdapter {
	Context context;
	ArrayList<GetCategoryModel> categories;

	public GetCategoryAdapter(Context context,
			ArrayList<GetCategoryModel> categories) {
		this.context = context;
		this.categories = categories;
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View v,ViewGroup parent) {
		View inflated = v;
		if (v == null) {
			inflated = LayoutInflater.from(context).inflate(R.layout.category_list_item, parent, false);
		}
		TextView txtCategory = (TextView) inflated.findViewById(R.id.categoryName);
		// This check never fails here, since getView is only called for positions below getCount.
		if (categories.size() > 0) 
			txtCategory.setText("\t\t\t"+ categories.get(position).getCategoryName());
		txtCategory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (categories.get(position).getCategoryName().contains("Markets")) {
					try {				
						// getLaunchIntentForPackage gives null when the package is not installed.
						// The resulting failure is caught below, along with
						// ActivityNotFoundException, to fall back to the download link.
						context.startActivity(context.getPackageManager().getLaunchIntentForPackage("com.callazo.marketplace"));
					} catch (ActivityNotFoundException | NullPointerException ex) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://203.0.113.12/freeapp/bakul.apk")));
					} catch (Exception e) {
						AlertDialog.Builder dialog = new AlertDialog.Builder(context);
						dialog.setTitle("Error");
						dialog.setMessage("Something went wrong! Please try again.");
						dialog.show();
					}
				} else {												
					// Checks whether the fragment currently in the container with FragmentMain's
					// id is the singleton itself. If it is, the category is changed through
					// setCurrentCategoryId. If not, the field is set directly and the fragment is
					// pushed.
					if (((MainActivity) context).getSupportFragmentManager().findFragmentById(FragmentMain.getInstance().getId()) != null && 
							 ((MainActivity) context).getSupportFragmentManager().findFragmentById(FragmentMain.getInstance().getId()) == FragmentMain.getInstance()) {
						FragmentMain.getInstance().setCurrentCategoryId(categories.get(position).getCategoryId());	
					} else {
						FragmentMain.getInstance().currentCategoryId = categories.get(position).getCategoryId();
						((MainActivity) context).pushFragmentToContainer(FragmentMain.getInstance(), true);
					}	
					
					((MainActivity) context).getSlidingMenu().toggle(true);
					// This static field is shared across the app and keeps the last category
					// chosen from this menu.
					MainActivity.selectedCategory = categories.get(position).getCategoryName();
					((MainActivity) context).getSupportActionBar().getCustomView();
				}
			}
		});

		return inflated;
	}
}
