/*
 * Drives the large home-screen widget. updateWidgets rebuilds every instance from the stored flash
 * status, the flash-hardware check and the stored running activity, and wires each button to a
 * broadcast back to this class. onReceive turns those broadcasts into actions: the flash button
 * toggles the flash service, and the others start the matching full-screen activity plus
 * WidgetService. TorchPreferences is the shared state, and changes made here are read on the next
 * widget rebuild.
 */
package com.prideno.torchlight.receiver;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.prideno.torchlight.R;
import com.prideno.torchlight.ui.activities.CandleActivity;
import com.prideno.torchlight.ui.activities.EffectsActivity;
import com.prideno.torchlight.ui.activities.ScreenLightActivity;

import unnamed.FlashCamera;
import unnamed.FlashUtils;
import unnamed.TorchPreferences;

public class FlashBigWidget extends AppWidgetProvider {

	/**
	 * Rebuilds all placed instances of this provider by fetching every id itself, for callers
	 * outside the system's own onUpdate cycle.
	 */
	public static void updateAll(Context context) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);

		ComponentName thisWidget = new ComponentName(context, FlashBigWidget.class);
		int[] appWidgetIds = manager.getAppWidgetIds(thisWidget);

		updateWidgets(context, manager, appWidgetIds);
	}

	private static void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		final int length = appWidgetIds.length;
		// The three stored values are read once before the loop, so every instance in one pass
		// shows the same state.
		boolean isLightOn = TorchPreferences.isFlashLightOn(context);
		boolean hasFlash = FlashCamera.hasFlash(context);
		
		int running = TorchPreferences.getRunningActivity(context);

		for (int i = 0; i < length; i++) {
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_big_layout);

			// With the light on but no flash reported, neither flash image is set, so the layout's
			// default drawables stay.
			if (isLightOn) {
				if (hasFlash) {
					views.setImageViewResource(R.id.flash_button, R.drawable.wid_led_focus);
					views.setImageViewResource(R.id.flash_button_ul, R.drawable.widget_selector_white);
				}
			} else {
				views.setImageViewResource(R.id.flash_button, R.drawable.wid_led);
				views.setImageViewResource(R.id.flash_button_ul, R.drawable.widget_selector_black);
			}
			Intent flashIntent = new Intent(context, FlashBigWidget.class);
			flashIntent.setAction("com.prideno.torchlight.action.UPDATE_WIDGET");
			// Flags 0 reuse an existing PendingIntent for the same intent and request code instead
			// of creating another.
			PendingIntent flashPendingIntent = PendingIntent.getBroadcast(context, 0, flashIntent, 0);
			views.setOnClickPendingIntent(R.id.flash_button, flashPendingIntent);
			

			
			
			// All four effect buttons are first drawn unfocused, so at most one is highlighted by
			// the checks below; a running value outside 2 to 5 leaves all of them plain.
			views.setImageViewResource(R.id.screen_button, R.drawable.wid_screen);
			views.setImageViewResource(R.id.screen_button_ul, R.drawable.widget_selector_black);
			
			views.setImageViewResource(R.id.disco_button, R.drawable.wid_disco);
			views.setImageViewResource(R.id.disco_button_ul, R.drawable.widget_selector_black);
			
			views.setImageViewResource(R.id.police_button, R.drawable.wid_police_light);
			views.setImageViewResource(R.id.police_button_ul, R.drawable.widget_selector_black);
			
			views.setImageViewResource(R.id.candle_button, R.drawable.wid_candle);
			views.setImageViewResource(R.id.candle_button_ul, R.drawable.widget_selector_black);
			
			// highlight the running activity: 2 screen, 4 disco, 3 police, 5 candle
			if(running == 2) {
				views.setImageViewResource(R.id.screen_button, R.drawable.wid_screen_focus);
				views.setImageViewResource(R.id.screen_button_ul, R.drawable.widget_selector_white);
			}else if(running == 4) {
				views.setImageViewResource(R.id.disco_button, R.drawable.wid_disco_focus);
				views.setImageViewResource(R.id.disco_button_ul, R.drawable.widget_selector_white);
			}else if(running == 3) {
				views.setImageViewResource(R.id.police_button, R.drawable.wid_police_light_focus);
				views.setImageViewResource(R.id.police_button_ul, R.drawable.widget_selector_white);
			}else if(running == 5) {
				views.setImageViewResource(R.id.candle_button, R.drawable.wid_candle_focus);
				views.setImageViewResource(R.id.candle_button_ul, R.drawable.widget_selector_white);
			}
			
			
			Intent screenIntent = new Intent(context, FlashBigWidget.class);
			screenIntent.setAction("com.prideno.torchlight.action.START_SCREEN_ACTIVITY");
			// Each button uses its own action and request code (0, 1, 4, 5, 6), so no two clicks
			// share a PendingIntent.
			PendingIntent screenPendingIntent = PendingIntent.getBroadcast(context, 1, screenIntent, 0);
			views.setOnClickPendingIntent(R.id.screen_button, screenPendingIntent);
			
			
			Intent policeIntent = new Intent(context, FlashBigWidget.class);
			policeIntent.setAction("com.prideno.torchlight.action.START_POLICE_ACTIVITY");
			PendingIntent policePendingIntent = PendingIntent.getBroadcast(context, 4, policeIntent, 0);
			views.setOnClickPendingIntent(R.id.police_button, policePendingIntent);
			
			Intent discoIntent = new Intent(context, FlashBigWidget.class);
			discoIntent.setAction("com.prideno.torchlight.action.START_DISCO_ACTIVITY");
			PendingIntent discoPendingIntent = PendingIntent.getBroadcast(context, 5, discoIntent, 0);
			views.setOnClickPendingIntent(R.id.disco_button, discoPendingIntent);
			
			Intent candleIntent = new Intent(context, FlashBigWidget.class);
			candleIntent.setAction("com.prideno.torchlight.action.START_CANDLE_ACTIVITY");
			PendingIntent candlePendingIntent = PendingIntent.getBroadcast(context, 6, candleIntent, 0);
			views.setOnClickPendingIntent(R.id.candle_button, candlePendingIntent);
					
					
			// A fresh RemoteViews per instance replaces that instance's whole layout, not just the
			// changed parts.
			appWidgetManager.updateAppWidget(appWidgetIds[i], views);
		}
	}
	
	
	/**
	 * Toggles the stored flash status but acts on the value read before the toggle. If it was on,
	 * the service is stopped and a stored light source of 2 becomes 3; if it was off, the service
	 * is started. For example, a stored false becomes true and startFlashService runs. The
	 * notification is then refreshed from the stored status and running activity.
	 */
	private void changeFlashStatus(Context context) {		
		boolean isFlashLightOn = TorchPreferences.isFlashLightOn(context);
		TorchPreferences.setFlashLightStatus(context, !isFlashLightOn);
		
		System.out.println("FlashBigWidget.changeFlashStatus()  " + isFlashLightOn);
		if (isFlashLightOn) {
			FlashUtils.stopFlashService(context);
			System.out.println("FlashBigWidget.changeFlashStatus()   getRunningActivity   " + TorchPreferences.getRunningActivity(context));
			
			if(TorchPreferences.getLightSource(context) == 2) {
				TorchPreferences.setLightSource(context, 3);
				System.out.println("FlashBigWidget.changeFlashStatus()    changed");
			}
			
		} else {
			FlashUtils.startFlashService(context, false);
		}
		
		System.out.println("FlashBigWidget.changeFlashStatus() ");
		FlashUtils.showForegroundNotification(context, true, TorchPreferences.isFlashLightOn(context), TorchPreferences.getRunningActivity(context));
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onReceive(Context context, Intent intent) {
		System.out.println("FlashBigWidget.onReceive()    sssssssssssssssssssssssssssssssssssss");
		// Each action string comes from the PendingIntents set in updateWidgets, except the
		// notification action, which is handled here as a direct switch-off.
		String action = intent.getAction();
		if(action.equals("com.prideno.torchlight.action.UPDATE_WIDGET_UI")) {
			// UI update requests are ignored here
		}else if (action.equals("com.prideno.torchlight.action.UPDATE_WIDGET")) {
			changeFlashStatus(context);
		} else if (action.equals("com.prideno.torchlight.action.ACTION_NOTIFICATION")) { 
			// notification pressed: turn off flash light
			TorchPreferences.setFlashLightStatus(context, false);
			FlashUtils.stopFlashService(context);
		}else if(action.equals("com.prideno.torchlight.action.START_SCREEN_ACTIVITY")) {
			Intent activityIntent = new Intent(context, ScreenLightActivity.class);
			activityIntent.putExtra("from_widget", true);
				
			// Stores light source 2 if the flash is on and 3 otherwise, and passes it to the
			// activity, which stores it again.
			if(TorchPreferences.isFlashLightOn(context)) {
				TorchPreferences.setLightSource(context, 2);
			}else {
				TorchPreferences.setLightSource(context, 3);
			}
			activityIntent.putExtra("light_source", TorchPreferences.getLightSource(context));
			
			// Starting an activity from a receiver's context needs FLAG_ACTIVITY_NEW_TASK, and
			// FLAG_ACTIVITY_CLEAR_TASK clears any existing task for it first, so each press starts
			// the screen fresh.
			activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					
			context.startActivity(activityIntent);
			// WidgetService is started after each activity launch, so a foreground notification
			// accompanies activities opened from the widget.
			FlashUtils.startWidgetService(context);
		}else if(action.equals("com.prideno.torchlight.action.START_POLICE_ACTIVITY")) {
			Intent activityIntent = new Intent(context, EffectsActivity.class);
			// Police and disco open the same EffectsActivity and differ only in effect_type, 1 for
			// police and 2 for disco.
			activityIntent.putExtra("effect_type", 1);
				
			activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						
			context.startActivity(activityIntent);
			FlashUtils.startWidgetService(context);
			
		}else if(action.equals("com.prideno.torchlight.action.START_DISCO_ACTIVITY")) {
			Intent activityIntent = new Intent(context, EffectsActivity.class);
			activityIntent.putExtra("effect_type", 2);
				
			activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						
			context.startActivity(activityIntent);	
			FlashUtils.startWidgetService(context);
		}else if(action.equals("com.prideno.torchlight.action.START_CANDLE_ACTIVITY")) {
			Intent activityIntent = new Intent(context, CandleActivity.class);
				
			activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						
			context.startActivity(activityIntent);	
			FlashUtils.startWidgetService(context);
		}else {
			// Any other action, such as the system's widget update broadcast, goes to
			// AppWidgetProvider.onReceive, which dispatches it to onUpdate and the other
			// callbacks.
			super.onReceive(context, intent);
		}		
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds){
		// The system passes only the ids to refresh, whereas updateAll fetches every id itself.
		updateWidgets(context, appWidgetManager, appWidgetIds);
	}
}
