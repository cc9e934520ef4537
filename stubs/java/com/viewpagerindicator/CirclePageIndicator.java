// Stands in for com.viewpagerindicator.CirclePageIndicator: one circle per page of its ViewPager, the
// current page's filled; it listens to the pager and passes the pager's page changes on.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private ViewPager pager;
	private ViewPager.OnPageChangeListener listener;
	private boolean snap;
	private int current;
	private float offset;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Styling attributes in attrs are not read here: the radius is fixed at 4dp and the colour
		// at dark grey, while the library's indicator takes radius, colours and stroke from its
		// styleable attributes.
		radius = 4 * getResources().getDisplayMetrics().density;
		paint.setColor(Color.DKGRAY);
		paint.setStrokeWidth(radius / 3);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// A pager without an adapter is accepted here and simply draws no circles; the library's
		// setViewPager throws IllegalStateException for it.
		pager.setOnPageChangeListener(this);
		current = pager.getCurrentItem();
		offset = 0;
		invalidate();
	}

	/** With snap the filled circle moves only when a page is selected, not while scrolling. */
	public void setSnap(boolean snap) {
		this.snap = snap;
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (!snap) {
			current = position;
			offset = positionOffset;
			invalidate();
		}
		if (listener != null)
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		current = position;
		offset = 0;
		invalidate();
		if (listener != null)
			listener.onPageSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null)
			listener.onPageScrollStateChanged(state);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) Math.ceil(2 * radius + paint.getStrokeWidth()) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
		float step = 3 * radius;
		float left = (getWidth() - step * (count - 1)) / 2;
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		paint.setStyle(Paint.Style.STROKE);
		for (int i = 0; i < count; i++)
			canvas.drawCircle(left + i * step, y, radius, paint);
		if (count > 0) {
			paint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(left + (current + offset) * step, y, radius, paint);
		}
	}
}
