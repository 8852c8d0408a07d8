/*
 * Keeps the app in the foreground with an ongoing notification while a widget-launched activity is
 * in use. It refreshes the widgets on create. When the task is removed, it clears the stored
 * running activity, refreshes the widgets again and stops itself.
 */
package com.prideno.torchlight.flashlight;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import unnamed.FlashUtils;
import unnamed.TorchPreferences;

/** Service that only starts foreground notification when widgets are pressed **/
public class WidgetService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("WidgetService", "Service started");
		FlashUtils.updateWidgets(getApplicationContext());
	}

	@Override
	public void onDestroy() {
		Log.i("WidgetService", "onDestroy() called in " + getClass().getSimpleName());
		super.onDestroy();
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("WidgetService", "Service onStartCommand");
		startWidgetForeground();
		return Service.START_NOT_STICKY;
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void onTaskRemoved(Intent rootIntent) {
		Log.i("WidgetService", "onTaskRemoved called");
		super.onTaskRemoved(rootIntent);
		stopWidgetService();

	}

	private void stopWidgetService() {
		// Setting the running activity to 0 matches none of the codes 2 to 5 that the widgets
		// highlight, so no effect button is drawn focused after the refresh.
		TorchPreferences.setRunningActivity(this, 0);
		FlashUtils.updateWidgets(getApplicationContext());
		stopForeground(true);
		stopSelf();
	}

	private void startWidgetForeground() {
		Notification.Builder notificationBuilder = new Notification.Builder(this);

		notificationBuilder.setOngoing(true);
		notificationBuilder.setAutoCancel(false);

		Notification notification = notificationBuilder.build();
		notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;

		// Start foreground service.
		int NOTIFICATION_ID = 2;
		// Id 2 differs from FlashLightService's id 1, so the two notifications do not replace each
		// other.
		startForeground(NOTIFICATION_ID, notification);
	}
}
