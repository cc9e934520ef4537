/*
 * A plain ImageView with only the context constructor, built from code.
 */
package com.callazo.animo.activities;

import android.content.Context;
import android.widget.ImageView;

public class CustomImageView extends ImageView {

	public CustomImageView(Context context) {
		super(context);
	}
}
