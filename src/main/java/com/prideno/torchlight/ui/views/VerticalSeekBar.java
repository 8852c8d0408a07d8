/*
 * Wraps SeekBar so that the base class still lays out and draws a horizontal bar, but with width
 * and height swapped and the canvas turned a quarter. Touches are turned into progress by
 * trackTouch instead of the base handler, so the start and stop callbacks are sent here.
 */
package com.prideno.torchlight.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar laid out, drawn and dragged bottom to top: the bottom is 0 and the top is max. A drag
 * reports start, each progress change and stop to the listener.
 */
public class VerticalSeekBar extends SeekBar {
	/**
	 * Kept here because the base class holds its listener privately, and onTouchEvent must call
	 * the start and stop callbacks itself.
	 */
	private OnSeekBarChangeListener listener;

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		this.listener = listener;
		super.setOnSeekBarChangeListener(listener);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Passing the sizes swapped makes the base bar lay its track along the view's height.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measures with swapped specs and then swaps the result back, so the view is tall while
		// the base bar measures itself as wide.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// Turning the canvas a quarter to the left and shifting it by the height maps the base
		// bar's left end to the bottom of the view.
		canvas.rotate(-90);
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// Places the thumb again for the new progress.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled bar returns false, so the touch passes to views below it.
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (listener != null) {
				listener.onStartTrackingTouch(this);
			}
			setPressed(true);
			trackTouch(event);
			break;
		case MotionEvent.ACTION_MOVE:
			trackTouch(event);
			break;
		case MotionEvent.ACTION_UP:
			// The final position is applied before the stop callback, so the listener sees where
			// the finger lifted.
			trackTouch(event);
			setPressed(false);
			if (listener != null) {
				listener.onStopTrackingTouch(this);
			}
			break;
		// A cancelled gesture keeps the last tracked progress and only ends tracking.
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			if (listener != null) {
				listener.onStopTrackingTouch(this);
			}
			break;
		}
		// True for every action, so the view keeps getting the rest of the gesture.
		return true;
	}

	private void trackTouch(MotionEvent event) {
		// An empty or fully padded height is skipped, so the division below never sees zero.
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (height <= 0) {
			return;
		}
		float fromBottom = getHeight() - getPaddingBottom() - event.getY();
		// The distance from the bottom padding edge is scaled to max. For example, height 500 with
		// no padding, max 100 and a touch at y 125 gives 375 from the bottom and progress 75.
		int progress = Math.round(getMax() * fromBottom / height);
		// Clamps touches above or below the track to 0..max.
		setProgress(Math.max(0, Math.min(getMax(), progress)));
	}
}
