/*
 * Custom view that paints a filled circular dial and a rectangular needle, turned about the centre
 * by the stored angle. Both setters only change state and call invalidate, so the next onDraw
 * shows the change.
 */
package com.prideno.torchlight.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Compass dial turned by setAngle. setDialStyle picks the dial colours of a torch mode.
 */
public class CompassView extends View {
	private final Paint dialPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float angle;

	public CompassView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Starts in the non-mode-2 colours until a caller picks a style.
		setDialStyle(1);
	}

	/**
	 * Degrees clockwise; the needle's north end points this way from straight up.
	 */
	public void setAngle(float degrees) {
		angle = degrees;
		invalidate();
	}

	/**
	 * Mode 2 draws a light dial with a dark needle; the other modes a dark dial with a red needle.
	 */
	public void setDialStyle(int lightMode) {
		dialPaint.setColor(lightMode == 2 ? 0xFFD0D0D0 : 0xFF303030);
		needlePaint.setColor(lightMode == 2 ? 0xFF202020 : 0xFFE03030);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is half the smaller side, so the dial fits. For example, a 200 by 300 view
		// gives centre (100, 150) and radius 100.
		float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = Math.min(cx, cy);
		canvas.drawCircle(cx, cy, radius, dialPaint);
		// Save and restore keep the rotation from applying to anything drawn after the needle.
		canvas.save();
		canvas.rotate(angle, cx, cy);
		// The needle is radius/6 wide and runs from the centre up 0.8 radius. With radius 100 it
		// spans x 91.7 to 108.3 and y from cy - 80 to cy.
		canvas.drawRect(cx - radius / 12, cy - radius * 0.8f, cx + radius / 12, cy, needlePaint);
		canvas.restore();
	}
}
