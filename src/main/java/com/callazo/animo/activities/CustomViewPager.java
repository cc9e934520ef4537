package com.callazo.animo.activities;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * ViewPager whose smooth scrolls last scrollDurationFactor times longer. ViewPager keeps its
 * Scroller private, so it is swapped for ours through reflection.
 */
public class CustomViewPager extends ViewPager {

	private DurationScroller scroller;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		try {
			// These are names of ViewPager's private fields. If either is missing, the constructor
			// throws RuntimeException.
			Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
			interpolator.setAccessible(true);
			// sInterpolator is static, hence get(null). Reusing it keeps ViewPager's own easing.
			scroller = new DurationScroller(getContext(), (Interpolator) interpolator.get(null));
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(this, scroller);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void setScrollDurationFactor(double factor) {
		scroller.factor = factor;
	}

	/**
	 * Stops a running scroll where it is, so a finger touching down drags from there.
	 */
	public void stopScrollAnimation() {
		if (!scroller.isFinished()) {
			// abortAnimation jumps to the final position, so the final position is set to the
			// current scroll first.
			scroller.setFinalX(getScrollX());
			scroller.abortAnimation();
		}
	}

	private static class DurationScroller extends Scroller {

		double factor = 1;

		DurationScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// E.g. factor 2 turns a 600 ms scroll into 1200 ms. The product is truncated to int.
			super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
		}
	}
}
