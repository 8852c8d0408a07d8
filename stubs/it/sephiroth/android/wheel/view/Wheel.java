/*
 * Stand-in for the outside wheel library (it.sephiroth.android.wheel), which no package registry
 * serves: a small horizontal tick wheel written from this project's callers and from its own wheel
 * parts in package unnamed (WheelAttrs, ScrollHost, ScrollerRunner, SineEase, GradientRectDrawable,
 * WheelReadyTask, WheelScrollListener).
 */
package it.sephiroth.android.wheel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import unnamed.Easing;
import unnamed.FlingRunner;
import unnamed.GradientRectDrawable;
import unnamed.ScrollHost;
import unnamed.ScrollerRunner;
import unnamed.SineEase;
import unnamed.WheelAttrs;
import unnamed.WheelReadyTask;
import unnamed.WheelScrollListener;

/**
 * Values 0 to 10, one tick each. Dragging left raises the value; a drag or fling always ends
 * snapped on a tick, and the listener hears its start, each change and its end.
 */
public class Wheel extends View implements ScrollHost, GestureDetector.OnGestureListener {
	private static final int MAX_VALUE = 10;

	/**
	 * The value indicator, made at layout. Until then the tick spacing is unknown, so
	 * WheelReadyTask waits for it before applyPendingValue(Wheel) places a value.
	 */
	public ColorDrawable valueIndicator;

	private final FlingRunner runner = new ScrollerRunner(this, 200);
	private final GestureDetector gestureDetector;
	private final Easing easing = new SineEase();
	private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private WheelScrollListener listener;
	private int ticks, bottomWidth, spacing, offset, value, pendingValue;
	private boolean theme, scrolling;

	public Wheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, WheelAttrs.Wheel);
		// ticks is how many ticks fit across the view
		ticks = Math.max(2, a.getInt(WheelAttrs.Wheel_ticks, 11));
		theme = a.getBoolean(WheelAttrs.Wheel_theme, true);
		bottomWidth = a.getDimensionPixelSize(WheelAttrs.Wheel_bottom_width, 0);
		a.recycle();
		gestureDetector = new GestureDetector(context, this);
		tickPaint.setStrokeWidth(3);
		tickPaint.setTextAlign(Paint.Align.CENTER);
		tickPaint.setTextSize(getResources().getDisplayMetrics().density * 12);
	}

	/**
	 * Places the value that setWheelValue asked for, without telling the listener.
	 */
	public static void applyPendingValue(Wheel wheel) {
		wheel.runner.stop(false);
		wheel.scrolling = false;
		wheel.value = Math.max(0, Math.min(MAX_VALUE, wheel.pendingValue));
		wheel.offset = wheel.value * wheel.spacing;
		wheel.invalidate();
	}

	public void setOnScrollListener(WheelScrollListener listener) {
		this.listener = listener;
	}

	/**
	 * true is the look of torch mode 1, false that of mode 2.
	 */
	public void setTheme(boolean theme) {
		this.theme = theme;
		if (valueIndicator != null) {
			valueIndicator.setColor(indicatorColor());
		}
		invalidate();
	}

	public void setBackgroundColors(int[] colors, float[] positions) {
		setBackgroundDrawable(new GradientRectDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors, positions));
	}

	/**
	 * Width of the ticks' lower ends taken together, so they lean in like a wheel seen from above;
	 * 0 draws them upright.
	 */
	public void setBottomWidth(int bottomWidth) {
		this.bottomWidth = bottomWidth;
		invalidate();
	}

	public int getWheelValue() {
		return value;
	}

	public void setWheelValue(int value) {
		pendingValue = value;
		post(new WheelReadyTask(this, null));
	}

	private int indicatorColor() {
		return theme ? 0xFFFFC107 : 0xFF4CAF50;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		spacing = w / (ticks - 1);
		offset = value * spacing;
		valueIndicator = new ColorDrawable(indicatorColor());
		valueIndicator.setBounds(w / 2 - 3, 0, w / 2 + 3, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float center = getWidth() / 2f, height = getHeight();
		if (valueIndicator == null || center == 0) {
			return;
		}
		tickPaint.setColor(theme ? 0xFFE0E0E0 : 0xFFB0B0B0);
		for (int i = 0; i <= MAX_VALUE; i++) {
			float d = (i * spacing - offset) / center;
			if (d < -1 || d > 1) {
				continue;
			}
			// The sine ease spreads ticks in the middle and packs them at the edges, as on a turning
			// cylinder.
			float x = center + center * (float) (easing.ease(d + 1, 0, 2, 2) - 1);
			float bottomX = bottomWidth > 0 ? center + (x - center) * bottomWidth / getWidth() : x;
			canvas.drawLine(x, height * 0.4f, bottomX, height, tickPaint);
			// Labels are left off where the edge packs the ticks too close to read.
			if (Math.abs(d) < 0.8f) {
				canvas.drawText(String.valueOf(i), x, height * 0.3f, tickPaint);
			}
		}
		valueIndicator.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		// A release without a fling snaps to the nearest tick at once.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && runner.isFinished()) {
			onScrollFinished();
		}
		return true;
	}

	private int nearestTick() {
		return spacing == 0 ? 0 : Math.round((float) offset / spacing);
	}

	private void startScroll() {
		if (!scrolling) {
			scrolling = true;
			if (listener != null) {
				listener.onScrollStarted(this, offset, value);
			}
		}
	}

	@Override
	public int getMaxX() {
		return MAX_VALUE * spacing;
	}

	@Override
	public int getMinX() {
		return 0;
	}

	@Override
	public void onScrollUpdate(int curr) {
		offset = Math.max(getMinX(), Math.min(getMaxX(), curr));
		value = nearestTick();
		if (listener != null) {
			listener.onScrollChanged(this, offset, value);
		}
		invalidate();
	}

	@Override
	public void onScrollFinished() {
		int target = nearestTick() * spacing;
		if (target != offset) {
			runner.scroll(offset, target - offset);
		} else if (scrolling) {
			scrolling = false;
			value = nearestTick();
			if (listener != null) {
				listener.onScrollEnded(this, offset, value);
			}
			invalidate();
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		runner.stop(false);
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		startScroll();
		onScrollUpdate(offset + (int) distanceX);
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		startScroll();
		runner.fling(offset, -(int) velocityX);
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}
}
