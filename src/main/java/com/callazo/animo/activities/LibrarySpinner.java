/*
 * A plain Spinner whose attribute constructor lets layouts inflate it.
 */
package com.callazo.animo.activities;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class LibrarySpinner extends Spinner {

	public LibrarySpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
