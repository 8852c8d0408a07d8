/*
 * Drives the small home-screen widget, whose effect buttons open the screen, police, disco and
 * candle activities. updateWidgets rebuilds each instance from the stored running activity alone,
 * without reading flash status, and points every button at a broadcast back to this class.
 * onReceive turns those broadcasts into activity launches, and each launch is followed by starting
 * WidgetService.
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
import android.util.Log;
import android.widget.RemoteViews;

import com.prideno.torchlight.R;
import com.prideno.torchlight.ui.activities.CandleActivity;
import com.prideno.torchlight.ui.activities.EffectsActivity;
import com.prideno.torchlight.ui.activities.ScreenLightActivity;

import unnamed.FlashUtils;
import unnamed.TorchPreferences;

public class FlashSmallWidget extends AppWidgetProvider {

	/**
	 * Refreshes every placed instance of this provider by fetching all its ids, unlike onUpdate,
	 * which gets only the ids the system names.
	 */
	public static void updateAll(Context context) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);

		ComponentName thisWidget = new ComponentName(context, FlashSmallWidget.class);
		int[] appWidgetIds = manager.getAppWidgetIds(thisWidget);

		updateWidgets(context, manager, appWidgetIds);
	}

	private static void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		final int length = appWidgetIds.length;
		
		// Read once before the loop, so all instances in one pass highlight the same button.
		int running = TorchPreferences.getRunningActivity(context);
		Log.d("FlashSmallWidget", "running = "+running);

		for (int i = 0; i < length; i++) {
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_small_layout);
			
			Intent flashIntent = new Intent(context, FlashSmallWidget.class);
			flashIntent.setAction("com.prideno.torchlight.action.UPDATE_WIDGET");
			// The flash button gets no image here, so it keeps the layout's drawable. Its click
			// broadcasts UPDATE_WIDGET with request code 0 and flags 0, which reuse any matching
			// PendingIntent.
			PendingIntent flashPendingIntent = PendingIntent.getBroadcast(context, 0, flashIntent, 0);
			views.setOnClickPendingIntent(R.id.flash_button, flashPendingIntent);
			

			
			
			// Every effect button is reset to its unfocused drawable first, so at most one ends up
			// focused; for example, running 4 focuses only disco, while 0 leaves all four plain.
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
			
			
			Intent screenIntent = new Intent(context, FlashSmallWidget.class);
			screenIntent.setAction("com.prideno.torchlight.action.START_SCREEN_ACTIVITY");
			// Request codes 1, 4, 5 and 6, together with distinct actions, keep each button's
			// PendingIntent separate.
			PendingIntent screenPendingIntent = PendingIntent.getBroadcast(context, 1, screenIntent, 0);
			views.setOnClickPendingIntent(R.id.screen_button, screenPendingIntent);
			
			
			Intent policeIntent = new Intent(context, FlashSmallWidget.class);
			policeIntent.setAction("com.prideno.torchlight.action.START_POLICE_ACTIVITY");
			PendingIntent policePendingIntent = PendingIntent.getBroadcast(context, 4, policeIntent, 0);
			views.setOnClickPendingIntent(R.id.police_button, policePendingIntent);
			
			Intent discoIntent = new Intent(context, FlashSmallWidget.class);
			discoIntent.setAction("com.prideno.torchlight.action.START_DISCO_ACTIVITY");
			PendingIntent discoPendingIntent = PendingIntent.getBroadcast(context, 5, discoIntent, 0);
			views.setOnClickPendingIntent(R.id.disco_button, discoPendingIntent);
			
			Intent candleIntent = new Intent(context, FlashSmallWidget.class);
			candleIntent.setAction("com.prideno.torchlight.action.START_CANDLE_ACTIVITY");
			PendingIntent candlePendingIntent = PendingIntent.getBroadcast(context, 6, candleIntent, 0);
			views.setOnClickPendingIntent(R.id.candle_button, candlePendingIntent);
					
					
			// Each call replaces the instance's whole layout with these views.
			appWidgetManager.updateAppWidget(appWidgetIds[i], views);
		}
	}
	
	

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onReceive(Context context, Intent intent) {
		// The action is matched by string equality against the actions set in updateWidgets.
		String action = intent.getAction();		
		if(action.equals("com.prideno.torchlight.action.START_SCREEN_ACTIVITY")) {
			Log.d("FlashSmallWidget", "screen activity");
			Intent activityIntent = new Intent(context, ScreenLightActivity.class);
			activityIntent.putExtra("from_widget", true);
				
			// Unlike the large widget, the light source is fixed at 3 and is neither stored in
			// preferences nor chosen by flash status.
			activityIntent.putExtra("light_source", 3);
			
			// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a receiver context, and
			// FLAG_ACTIVITY_CLEAR_TASK clears any existing task for it first.
			activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					
			context.startActivity(activityIntent);
			// WidgetService is started after each launch; its onTaskRemoved later clears the
			// stored running activity.
			FlashUtils.startWidgetService(context);
		}else if(action.equals("com.prideno.torchlight.action.START_POLICE_ACTIVITY")) {
			Intent activityIntent = new Intent(context, EffectsActivity.class);
			// The police and disco buttons open the same EffectsActivity and differ only in
			// effect_type, 1 here and 2 for disco.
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
			// Any other action, including the system's widget update broadcast, goes to
			// AppWidgetProvider.onReceive, which routes updates to onUpdate.
			super.onReceive(context, intent);
		}		
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds){
		// Refreshes only the ids the system passes in.
		updateWidgets(context, appWidgetManager, appWidgetIds);
	}
}
