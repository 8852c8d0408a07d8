package com.prideno.torchlight.flashlight;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.FlashUtils;

/** Service that keeps the foreground notification with the flash and effect buttons **/
public class NotificationService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Missing extras read as no flash, flash off and no running activity.
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {
		boolean hasFlashLight = false, flashStatus = false;
		int runningActivity = 0;
		if (intent != null) {
			hasFlashLight = intent.getBooleanExtra("hasFlashLight", false);
			flashStatus = intent.getBooleanExtra("flashStatus", false);
			runningActivity = intent.getIntExtra("runningActivity", 0);
		}
		FlashUtils.showNotification(this, this, hasFlashLight, flashStatus, runningActivity);
		return Service.START_NOT_STICKY;
	}
}
