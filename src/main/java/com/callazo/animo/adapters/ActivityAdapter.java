/*
 * Shows each string of the given list as one list_text_item row, with the text in rowText and the
 * position as the row's id. The list is read live, so changes show after notifyDataSetChanged.
 */
package com.callazo.animo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callazo.animo.R;

import java.util.ArrayList;

/**
 * One text row per string given.
 */
public class ActivityAdapter extends BaseAdapter {

	Context context;
	ArrayList<String> items;

	public ActivityAdapter(Context c, ArrayList<String> items) {
		context = c;
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int i) {
		return items.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(int position, View v, ViewGroup parent) {
		View inflated = v;
		// A recycled row is reused and only its text is reset.
		if (v == null) {
			inflated = LayoutInflater.from(context).inflate(R.layout.list_text_item, null);
		}
		((TextView) inflated.findViewById(R.id.rowText)).setText(items.get(position));
		return inflated;
	}
}
