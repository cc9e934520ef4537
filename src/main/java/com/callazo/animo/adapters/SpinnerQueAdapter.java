/*
 * Shows a list of question strings in a spinner, inflating a fresh layout for each row and putting
 * the string at that position into its textView; the closed spinner and its dropdown use different
 * layouts but show the same text.
 */
package com.callazo.animo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.callazo.animo.R;

import java.util.ArrayList;

public class SpinnerQueAdapter extends ArrayAdapter<String> {

	Context context;
	/**
	 * Held for lookup by position; the superclass receives the same list, which also sets the row
	 * count.
	 */
	ArrayList<String> questions;

	public SpinnerQueAdapter(Context context, ArrayList<String> ques) {
		super(context, R.id.textView, ques);
		this.context = context;
		this.questions = ques;
	}

	/**
	 * Routes dropdown rows to getDropdownView, which uses the dropdown_spinner_item layout instead
	 * of spinner_item_que.
	 */
	@Override
	public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
		return getDropdownView(position, cnvtView, prnt);
	}

	@Override
	public View getView(int pos, View cnvtView, ViewGroup prnt) {
		return getCustomView(pos, cnvtView, prnt);
	}

	/**
	 * Ignores convertView and inflates spinner_item_que on every call; position must be within the
	 * list or get throws IndexOutOfBoundsException.
	 */
	public View getCustomView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View mySpinner = inflater.inflate(R.layout.spinner_item_que, null);
		TextView textView = (TextView) mySpinner.findViewById(R.id.textView);
		textView.setText(questions.get(position));
		return mySpinner;
	}

	public View getDropdownView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View mySpinner = inflater.inflate(R.layout.dropdown_spinner_item, null);
		TextView textView = (TextView) mySpinner.findViewById(R.id.textView);
		textView.setText(questions.get(position));
		return mySpinner;
	}

}
