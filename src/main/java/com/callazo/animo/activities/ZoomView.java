/*
 * A plain FrameLayout with only the context constructor.
 */
package com.callazo.animo.activities;

import android.content.Context;
import android.widget.FrameLayout;

public class ZoomView extends FrameLayout {

	public ZoomView(Context context) {
		super(context);
	}
}
