/*
 * Sets up a GLSurfaceView whose window can show through: the EGL config and the surface holder
 * format are both chosen here, before any renderer is attached.
 */
package com.prideno.torchlight.candle;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * GL surface for the candle. It is RGBA with an alpha channel, so the renderer's clear to alpha 0
 * shows the theme background behind it.
 */
public class MySurfaceView extends GLSurfaceView {

	public MySurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Eight bits each for red, green, blue and alpha, a 16-bit depth buffer and no stencil.
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
	}
}
