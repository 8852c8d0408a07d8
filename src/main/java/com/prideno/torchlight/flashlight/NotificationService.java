/*
 * Service whose only work is in onStartCommand. It gathers camera presence, flash state and the
 * running screen from preferences, lets the start intent override each one, and passes them to
 * FlashUtils.showNotification with itself as the context.
 */
package com.prideno.torchlight.flashlight;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.FlashUtils;
import unnamed.TorchPreferences;

/** Service that keeps the foreground notification with the flash and effect buttons **/
public class NotificationService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Missing extras (settings starts it with none) read as the stored camera, flash and running
	 * screen.
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {
		boolean hasFlashLight = TorchPreferences.hasCamera(this), flashStatus = TorchPreferences.isFlashLightOn(this);
		int runningActivity = TorchPreferences.getRunningActivity(this);
		if (intent != null) {
			hasFlashLight = intent.getBooleanExtra("hasFlashLight", hasFlashLight);
			flashStatus = intent.getBooleanExtra("flashStatus", flashStatus);
			runningActivity = intent.getIntExtra("runningActivity", runningActivity);
		}
		FlashUtils.showNotification(this, this, hasFlashLight, flashStatus, runningActivity);
		// Not sticky, so after the process is killed the system does not restart it on its own;
		// the notification is redrawn only by the next explicit start.
		return Service.START_NOT_STICKY;
	}
}
