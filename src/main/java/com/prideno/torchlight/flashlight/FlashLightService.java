/*
 * Runs the flash as a foreground service. Each start command posts the ongoing notification, makes
 * sure one blink thread is running and, when extras arrive, refreshes the notification from them.
 * The stored flash status is set true on create and false in stopFlashing, which both onDestroy
 * and onTaskRemoved call. The widgets are refreshed after each change so they can read the new
 * status.
 */
package com.prideno.torchlight.flashlight;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.prideno.torchlight.receiver.WidgetFlashReceiver;

import unnamed.FlashBlinkThread;
import unnamed.FlashUtils;
import unnamed.TorchPreferences;

/** Service that starts and stops flash light **/
public class FlashLightService extends Service {

	/**
	 * At most one live blink thread is kept; null means none is running.
	 */
	private FlashBlinkThread blinkThread;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		Log.i(getPackageName(), "Service started");

		// The status is stored before the widget refresh, so a refresh that reads it sees the
		// light as on.
		TorchPreferences.setFlashLightStatus(getApplicationContext(), true);
		FlashUtils.updateWidgets(getApplicationContext());
	}

	@Override
	public void onDestroy() {
		Log.i(getPackageName(), "onDestroy() called in " + getClass().getSimpleName());

		stopFlashing();

		// After the flash is stopped, this broadcast announces the switch-off to any receiver
		// registered for that action.
		sendBroadcast(new Intent("com.prideno.torchlight.action.ACTION_FLASH_SWITCH_OFF"));

		super.onDestroy();
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void onTaskRemoved(Intent rootIntent) {
		Log.i(getPackageName(), "onTaskRemoved called");
		super.onTaskRemoved(rootIntent);

		stopFlashing();
	}

	public int onStartCommand(Intent intent, int flags, int startId) {

		startForegroundNotification();

		startBlinkThread(intent);

		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				boolean hasFlashlightFeature = bundle.getBoolean("hasFlashLight");
				// When the extra is absent, the stored status is used instead of false.
				boolean flashStatus = bundle.getBoolean("flashStatus", TorchPreferences.isFlashLightOn(this));
				int running = bundle.getInt("runningActivity");

				System.out.println("FlashLightService.onStartCommand()" + "hasFlashlightFeature" + hasFlashlightFeature);
				FlashUtils.showForegroundNotification(this, true, flashStatus, running);
			}
		}

		/*
		 * Returning START_NOT_STICKY tells the system to not restart the service
		 * if it is killed because of poor resource (memory/cpu) conditions
		 */
		return Service.START_NOT_STICKY;
	}

	private void stopFlashing() {
		if (blinkThread != null) {
			// The thread is only flagged to stop, not joined, and the reference is dropped so the
			// next start creates a new one.
			blinkThread.setCancelled(true);
			blinkThread = null;
		}

		TorchPreferences.setFlashLightStatus(this, false);

		System.out.println("FlashLightService.stopFlash()");
		FlashUtils.showForegroundNotification(this, true, false, 0);
		FlashUtils.updateWidgets(getApplicationContext());
		
		stopForeground(true);
		stopSelf();
	}

	private void startBlinkThread(Intent intent) {
		// A start carrying blink_updated true replaces the running thread; any other start keeps
		// an existing thread, so repeated starts never run two at once.
		if (intent.getBooleanExtra("blink_updated", false) && blinkThread != null) {
			blinkThread.setCancelled(true);
			blinkThread = null;
		}

		if (blinkThread == null) {
			blinkThread = new FlashBlinkThread(this);
			blinkThread.start();
		}
	}

	@SuppressWarnings("deprecation")
	private void startForegroundNotification() {
		Notification.Builder notificationBuilder = new Notification.Builder(this);

		Intent notificationIntent = new Intent(this, WidgetFlashReceiver.class).setAction("com.prideno.torchlight.action.ACTION_NOTIFICATION");

		// FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent, so the notification
		// always holds a fresh one.
		PendingIntent contentIntent = PendingIntent.getBroadcast(this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		notificationBuilder.setContentIntent(contentIntent);

		notificationBuilder.setOngoing(true);
		notificationBuilder.setAutoCancel(false);

		Notification notification = notificationBuilder.build();
		notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;

		// Start foreground service.
		int NOTIFICATION_ID = 1;
		// Id 1 keeps this notification apart from WidgetService's id 2.
		startForeground(NOTIFICATION_ID, notification);
	}
}
