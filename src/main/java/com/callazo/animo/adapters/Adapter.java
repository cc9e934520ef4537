/*
 * Comment-list adapter. Each row shows the comment's modified date as day-month-year, the first
 * word of the username, and the body text.
 */
package com.callazo.animo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callazo.animo.R;
import com.callazo.animo.model.GetCommentModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class Adapter extends BaseAdapter {

	Context context;
	ArrayList<GetCommentModel> comments;

	public Adapter(Context c, ArrayList<GetCommentModel> comments) {
		context = c;
		this.comments = comments;
	}

	public int getCount() {
		return comments.size();
	}

	public Object getItem(int i) {
		return comments.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(final int position, View v, ViewGroup parent) {
		View inflated = v;
		// Recycled rows are reused as they are. This is safe because all three text fields are
		// rewritten on every call, so no stale text survives.
		if (v == null) {
			inflated = LayoutInflater.from(context).inflate(
					R.layout.comment_listview, null);
		}

		// The modified date goes through Long.valueOf and is formatted as milliseconds since the
		// epoch in the device's default time zone.
		String date = new SimpleDateFormat("dd-MM-yyyy").format(Long.valueOf(comments.get(position).getModifiedDate()));
		((TextView) inflated.findViewById(R.id.date)).setText(date);

		String name = comments.get(position).getUsername();
		// Only the part before the first space is shown, so "first second" becomes "first". A name
		// with no space is shown whole.
		if(name.contains(" ")) name = name.split(" ")[0];
		((TextView) inflated.findViewById(R.id.username)).setText(name);
		((TextView) inflated.findViewById(R.id.comment)).setText(comments
				.get(position).getBody());

		return inflated;
	}
}
