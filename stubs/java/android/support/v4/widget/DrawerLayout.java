// Stands in for android.support.v4.widget.DrawerLayout as the root of activity_main: a FrameLayout
// whose children with layout_gravity start (or left) are drawers, kept closed just off the left edge.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

	public DrawerLayout(Context context) {
		super(context);
	}

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int gravity = Gravity.getAbsoluteGravity(((LayoutParams) child.getLayoutParams()).gravity,
					getLayoutDirection());
			if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT)
				child.offsetLeftAndRight(-child.getRight());
		}
	}
}
