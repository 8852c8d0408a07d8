/*
 * Plain view that paints one filled half-oval in a fixed colour, sized again to the view on every
 * draw.
 */
package com.prideno.torchlight.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The solid curve shown above the torch in light mode 1 while the light is off.
 */
public class CurveView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public CurveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFF959595);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The lower half of an oval twice the view's height: a bowl that fills the view's width.
		oval.set(0, -getHeight(), getWidth(), getHeight());
		// Sweeping 0 to 180 degrees clockwise from the right edge covers the lower half, and
		// useCenter closes it through the centre on the view's top edge.
		canvas.drawArc(oval, 0, 180, true, paint);
	}
}
