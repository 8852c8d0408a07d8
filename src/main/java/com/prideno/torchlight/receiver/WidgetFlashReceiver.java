/*
 * Drives the home-screen torch widget. Each widget is redrawn from the stored flash status, and
 * its button is wired to broadcast UPDATE_WIDGET back to this receiver. That broadcast flips the
 * stored status, starts or stops the flash service and refreshes the foreground notification. The
 * notification action forces the status off and stops the service, and the UI-update action is
 * dropped. Any other action goes to the standard AppWidgetProvider handling, which reaches
 * onUpdate; other code can redraw every placed widget through updateAllWidgets.
 */
package com.prideno.torchlight.receiver;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.prideno.torchlight.R;

import unnamed.FlashCamera;
import unnamed.FlashUtils;
import unnamed.TorchPreferences;

public class WidgetFlashReceiver extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        // The UI-update action is consumed here without redrawing, so it never reaches the base
        // class or onUpdate.
        if (action.equals("com.prideno.torchlight.action.UPDATE_WIDGET_UI")) {

            return;
        }else if(action.equals("com.prideno.torchlight.action.UPDATE_WIDGET")){
            toggleFlash(context);
        } else if(action.equals("com.prideno.torchlight.action.ACTION_NOTIFICATION")){
            // The status is cleared before the service stops, so the next widget tap reads the
            // flash as off and turns it on.
            TorchPreferences.setFlashLightStatus(context, false);
            FlashUtils.stopFlashService(context);

        }else {
            // Remaining actions, including the system's widget update broadcast, are dispatched by
            // AppWidgetProvider, which calls onUpdate for the update case.
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        updateWidgets(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Finds every placed instance of this widget by its component name and redraws all of them
     * with the current status.
     */
    public static void updateAllWidgets(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetFlashReceiver.class));
        updateWidgets(context, appWidgetManager, appWidgetIds);
    }

    private static void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // Both values are read once and applied to every widget in the loop, so all instances show
        // the same state.
        final boolean isFlashOn = TorchPreferences.isFlashLightOn(context);
        final boolean hasFlash = FlashCamera.hasFlash(context);

        for (int appWidgetId : appWidgetIds) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);

            // When the status is on but the device has no flash, neither image nor text is set, so
            // the layout's defaults show.
            if (isFlashOn) {
                if (hasFlash) {
                    remoteViews.setImageViewResource(R.id.flashButton, R.drawable.on);
                    remoteViews.setTextViewText(R.id.flashStatusTextView, "On");
                }
            } else {
                remoteViews.setImageViewResource(R.id.flashButton, R.drawable.off);
                remoteViews.setTextViewText(R.id.flashStatusTextView, "Off");
            }

            Intent updateIntent = new Intent(context, WidgetFlashReceiver.class);
            updateIntent.setAction("com.prideno.torchlight.action.UPDATE_WIDGET");

            // Every widget gets the same broadcast with request code 0, so a tap on any of them
            // toggles the one shared status.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, updateIntent, 0);

            remoteViews.setOnClickPendingIntent(R.id.flashButton, pendingIntent);
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);

        }
    }

    private void toggleFlash(Context context) {
        final boolean isFlashOn = TorchPreferences.isFlashLightOn(context);
        // The inverse is stored before the service is started or stopped, and the notification
        // below re-reads this new value.
        TorchPreferences.setFlashLightStatus(context, !isFlashOn);
        if (isFlashOn) {
            FlashUtils.stopFlashService(context);
            // Only when turning off is a stored light source of 2 replaced by 3; other values are
            // left as they are.
            if (TorchPreferences.getLightSource(context) == 2) {
                TorchPreferences.setLightSource(context, 3);
                System.out.println("FlashBigWidget.changeFlashStatus()    changed");

            }
        } else {
            FlashUtils.startFlashService(context, false);
        }
        // The notification is rebuilt from the status just written together with the
        // running-activity code kept in preferences.
        FlashUtils.showForegroundNotification(context, true, TorchPreferences.isFlashLightOn(context), TorchPreferences
                .getRunningActivity(context));
    }
}
