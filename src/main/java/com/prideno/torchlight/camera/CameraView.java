/*
 * Couples the flash to a SurfaceView's lifecycle. The view registers itself as its own holder's
 * callback. Once the surface exists, it hands the new holder to FlashController.startFlash, and it
 * calls stopFlash when the surface is torn down.
 */
package com.prideno.torchlight.camera;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import unnamed.FlashController;

public class CameraView extends SurfaceView implements SurfaceHolder.Callback{
	private SurfaceHolder surfaceHolder;
	
	public CameraView(Context context) {
	    super(context);
	    
	    // Install a SurfaceHolder.Callback so we get notified when the
	    // underlying surface is created and destroyed.
	    surfaceHolder = getHolder();
	    surfaceHolder.addCallback(this);
	  }
	
	/**
	 * Size and format changes are ignored; only creation and destruction drive the flash.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
	}

	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		FlashController.getInstance().startFlash(surfaceHolder);
		
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		FlashController.getInstance().stopFlash();
		
	}

}
