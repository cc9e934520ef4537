/*
 * A ScrollView subclass that keeps the context it was built with and holds a second ScrollView
 * plus a left and a right LinearLayout that callers hand in. Scroll changes go straight to the
 * base class with no extra handling.
 */
package com.callazo.animo.activities;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class ParentScrollView extends ScrollView {

	// context of calling activity

	Context context;
	ScrollView scrollView;
	LinearLayout right, left;

	public ParentScrollView(Context context) {
		super(context);
		this.context = context;
	}

	public ParentScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ParentScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public void loadFirstImages() {
		
	}

	/**
	 * Only stores the reference; nothing in this class reads it back.
	 */
	public void assignScrollViewInstance(ScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

	/**
	 * Both layouts are kept as given, replacing any earlier pair.
	 */
	public void setLayouts(final LinearLayout left, LinearLayout right) {
		this.left = left;
		this.right = right;
	}

}
