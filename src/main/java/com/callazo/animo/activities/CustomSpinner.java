package com.callazo.animo.activities;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * Spinner that also reports picking the item already selected, so a menu's selected entry can be
 * chosen again.
 */
public class CustomSpinner extends Spinner {

	public CustomSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setSelection(int position) {
		OnItemSelectedListener listener = getOnItemSelectedListener();
		// Spinner ignores a selection equal to the current one, so the listener is called
		// directly. Without a listener, it falls through unchanged.
		if (position == getSelectedItemPosition() && listener != null) {
			listener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
		} else {
			super.setSelection(position);
		}
	}

	/**
	 * Public so callers can close the open popup.
	 */
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
}
