/*
 * Drives a subcategory spinner whose dropdown rows, when tapped, load titles into the main
 * fragment and mark the tapped entry in a matching row of text views. The closed spinner shows
 * only a reused or newly inflated spinner_item with no text set, while each dropdown row is
 * inflated fresh with the subcategory name and its own click listener. Clicks go through
 * FragmentMain.getInstance(), so that fragment must exist and hold a subCategoriesLayout whose
 * children line up with this list.
 */
package com.callazo.animo.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callazo.animo.R;
import com.callazo.animo.activities.CustomSpinner;
import com.callazo.animo.fragments.FragmentMain;
import com.callazo.animo.model.GetSubCategoryModel;

import java.util.ArrayList;

public class SpinnerSubCategoryAdapter extends ArrayAdapter<GetSubCategoryModel> {

	Context context;
	ArrayList<GetSubCategoryModel> subCategory;
	int scrollPosition;
	CustomSpinner spinner;

	public SpinnerSubCategoryAdapter(Context context, ArrayList<GetSubCategoryModel> subCat,CustomSpinner spinner) {
		super(context, R.id.textView, subCat);
		this.context = context;
		this.subCategory = subCat;
		this.spinner = spinner;
	}

	@Override
	public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
		return getDropdownView(position, cnvtView, prnt);
	}

	@Override
	public View getView(int pos, View cnvtView, ViewGroup prnt) {
		return getCustomView(pos, cnvtView, prnt);
	}

	/**
	 * Reuses convertView when given, so inflation happens once per recycled view; the text is left
	 * as the layout defines it.
	 */
	public View getCustomView(int position, View convertView, ViewGroup parent) {

		View mySpinner;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			mySpinner = inflater.inflate(R.layout.spinner_item, null);
		} else {
			mySpinner = convertView;
		}

		return mySpinner;
	}

	public View getDropdownView(final int position, View convertView,ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View mySpinner = inflater.inflate(R.layout.dropdown_spinner_item, null);
		((TextView) mySpinner.findViewById(R.id.textView)).setText(subCategory.get(position).getSubCategoryName());
		mySpinner.findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A name equal to the localized all string, ignoring case, loads every title of
				// the parent category; any other name filters by both parent and subcategory id.
				if(subCategory.get(position).getSubCategoryName().equalsIgnoreCase(context.getResources().getString(R.string.all)))
					FragmentMain.getInstance().setAllTitlesByCat(subCategory.get(position).getParentCategoryId(),context);
				else FragmentMain.getInstance().setTitleByCatSubcat(subCategory.get(position).getParentCategoryId(), subCategory.get(position).getSubCategoryId());
				try{
					LinearLayout ll = (LinearLayout) FragmentMain.getInstance().getView().findViewById(R.id.subCategoriesLayout);
					// Assumes child i of the layout matches list entry i: the tapped index gets
					// the given color and every other child black. A missing fragment view, fewer
					// children than list entries or a child that is not a TextView throws and
					// lands in the catch below, skipping the remaining steps.
					for(int i = 0 ;i<subCategory.size();i++) {
						if(i==position) ((TextView) ll.getChildAt(i)).setTextColor(Color.parseColor("#FFD82B62"));
						else ((TextView) ll.getChildAt(i)).setTextColor(Color.BLACK);
					}
					// Runs only after the colors are set, so a failure above skips it.
					spinner.onDetachedFromWindow();
				}catch(Exception e){e.printStackTrace();}
			}
		});
		return mySpinner;
	}
}
