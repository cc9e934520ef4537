// Stands in for android.support.v4.widget.SwipeRefreshLayout: pulling its child down while the child
// is at its top calls OnRefreshListener.onRefresh; a circle in the first scheme colour shows the pull
// and stays while refreshing.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int touchSlop;
	private final float trigger;
	private OnRefreshListener listener;
	private int[] colors = { Color.GRAY };
	private boolean refreshing, pulling;
	private float downX, downY, pull;

	public SwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		trigger = 64 * getResources().getDisplayMetrics().density;
		setWillNotDraw(false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		invalidate();
	}

	public void setColorSchemeColors(int... colors) {
		this.colors = colors;
		invalidate();
	}

	private boolean startsPull(MotionEvent ev) {
		View child = getChildAt(0);
		float dy = ev.getY() - downY;
		return isEnabled() && !refreshing && dy > touchSlop && dy > Math.abs(ev.getX() - downX)
				&& (child == null || !child.canScrollVertically(-1));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			pulling = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !pulling) {
			pulling = startsPull(ev);
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (!pulling)
				pulling = startsPull(ev);
			pull = pulling ? ev.getY() - downY : 0;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean fire = pulling && pull > trigger && ev.getActionMasked() == MotionEvent.ACTION_UP;
			pulling = false;
			pull = 0;
			setRefreshing(fire || refreshing);
			if (fire && listener != null)
				listener.onRefresh();
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (refreshing || pull > 0) {
			float radius = trigger / 4;
			paint.setColor(colors[0]);
			float y = refreshing ? trigger / 2 : Math.min(pull, trigger) / 2;
			canvas.drawCircle(getWidth() / 2f, y, radius, paint);
		}
	}
}
