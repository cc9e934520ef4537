/*
 * A ScrollView for page views that switches a zoom on double tap and passes single taps to its
 * PageViewFragment. Each touch goes through normal scroll handling and also through a
 * GestureDetector. setHeightWidth must supply the default size, and setZoomControlListener the
 * listener and fragment, before the first tap, since the gesture callbacks use them unchecked.
 * setScrollingEnabled(false) stops scrolling and interception, while double and single taps are
 * still detected.
 */
package com.callazo.animo.activities;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.callazo.animo.fragments.PageViewFragment;

public class PageViewScrollView extends ScrollView {

	GestureDetector gestureDetector;
	/**
	 * True while zoomed in; each double tap flips it.
	 */
	private boolean isDoubleTap;
	PageViewFragment fragment;
	DoubleTapListener listener;
	private int newWidth, newHeight;
	private int defaultWidth, defaultHeight;
	private boolean mScrollable = true;
	
	public interface DoubleTapListener {
		public void didZoomInScrollView();

		public void didZoomOutScrollView();
	}

	public PageViewScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initiate(context);
	}

	public PageViewScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initiate(context);
	}

	public PageViewScrollView(Context context) {
		super(context);
		initiate(context);
	}

	public void setZoomControlListener(DoubleTapListener listener, PageViewFragment fragment) {
		this.listener = listener;
		this.fragment = fragment;
	}

	public void setHeightWidth(int height, int width) {
		this.defaultHeight = height;
		this.defaultWidth = width;
	}
	
	public void setScrollingEnabled(boolean enabled) {
        mScrollable = enabled;
    }
	
	public boolean isScrollable() {
        return mScrollable;
    }

	public void initiate(Context context) {
		gestureDetector = new GestureDetector(context, new GestureListener());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		super.dispatchTouchEvent(ev);
		// The base class still handles scrolling, but the result comes from the detector; onDown
		// gives true, so the view claims every touch sequence.
		return gestureDetector.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When disabled, this view never takes touches from its children and never scrolls.
		return mScrollable && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mScrollable && super.onTouchEvent(ev);
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {

			// Zooming out restores the default size. Zooming in uses 1.7 times the screen width
			// and double the default height: a 1080 px screen with an 800 px default gives 1836 by
			// 1600.
			if (isDoubleTap) {
				isDoubleTap = false;
				newWidth = defaultWidth;
				newHeight = defaultHeight;
				listener.didZoomOutScrollView();
			} else {
				isDoubleTap = true;
				newWidth = (int) (getResources().getDisplayMetrics().widthPixels * 1.7);
				newHeight = defaultHeight * 2;
				listener.didZoomInScrollView();
			}

			// The first child must be a LinearLayout of pages. Each page, the layout and this view
			// all get the new width so the horizontal size follows the zoom.
			LinearLayout ll = (LinearLayout) getChildAt(0);
			
			for(int i=0; i<ll.getChildCount(); i++){
				ll.getChildAt(i).getLayoutParams().width = newWidth;
				ll.getChildAt(i).getLayoutParams().height = newHeight;
				ll.getChildAt(i).requestLayout();
				ll.getChildAt(i).invalidate();
			}
			
			ll.getLayoutParams().width = newWidth;
			ll.requestLayout();
			ll.invalidate();

			getLayoutParams().width = newWidth;
			requestLayout();
			invalidate();

			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			super.onSingleTapUp(e);

			// When not zoomed the bar toggle waits 300 ms; when zoomed it runs at once.
			if (!isDoubleTap)
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						fragment.toggleBottombarVisibility();
					}
				}, 300);
			else
				fragment.toggleBottombarVisibility();
			return true;
		}
	}

}
