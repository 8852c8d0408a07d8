/*
 * Static helpers shared by the torch screens, services and widgets. They set window brightness and
 * theme, build the foreground notification, and start and stop the flash, notification and widget
 * services. They also pick per-theme vertex arrays and background resources, and read battery
 * level and display size. showForegroundNotification starts NotificationService with the flash
 * extras when the preference allows, and showNotification inflates a big or small layout, has
 * bindWidgetButtons attach the click intents, then posts it with startForeground. The only shared
 * state is lastFlashState, which bindWidgetButtons compares so the toggle broadcast goes out only
 * when the flash state changes.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.prideno.torchlight.R;
import com.prideno.torchlight.flashlight.FlashLightService;
import com.prideno.torchlight.flashlight.NotificationService;
import com.prideno.torchlight.flashlight.WidgetService;
import com.prideno.torchlight.receiver.FlashBigWidget;
import com.prideno.torchlight.receiver.FlashSmallWidget;
import com.prideno.torchlight.receiver.WidgetFlashReceiver;
import com.prideno.torchlight.ui.activities.CandleActivity;
import com.prideno.torchlight.ui.activities.EffectsActivity;
import com.prideno.torchlight.ui.activities.ScreenLightActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class FlashUtils {

    /**
     * Flash state seen by the last bindWidgetButtons call on a device with a flash. It starts
     * false, so a first call with the flash on sends a toggle broadcast, while a first call with
     * it off sends nothing.
     */
    private static boolean lastFlashState = false;

    /**
     * Offset is a fixed fraction of height per mode: 1 gives 0, 2 gives 0.6, 3 gives 0.55, 4 gives
     * 0.65, any other mode 0.5. For height 1000 and mode 2 the result is 600.
     */
    public static float offsetForMode(int height, int currentMode) {
        float offSet;
        switch (currentMode) {
            case 1:
                offSet = (float) (height * 0);
                break;
            case 2:
                offSet = (float) (height * 0.6);
                break;
            case 3:
                offSet = (float) (height * .55);
                break;
            case 4:
                offSet = (float) (height * .65);
                break;
            default:
                offSet = (float) (height * .5);
                break;
        }
        return offSet;
    }

    /**
     * Gets the pixel equivalent of a dp value.
     */
    public static int dpToPx(int dp, Context context) {
        // The cast truncates the float toward zero: 10 dp at density 1.5 gives 15 px, while 1 dp
        // at density 0.75 gives 0.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics()
        );
    }

    /**
     * Takes brightness as a percentage and stores it as the 0 to 1 fraction the window expects, so
     * 50 becomes 0.5; values above 100 or below 0 are passed through unclamped.
     */
    public static void setScreenBrightness(int brightness, Activity activity) {

        // A request for 0 is raised to 1, so the window gets 0.01 rather than 0.
        if (brightness == 0) {
            brightness = 1;
        }
        WindowManager.LayoutParams layout = activity.getWindow().getAttributes();
        layout.screenBrightness = (float) brightness / (float) 100;
        activity.getWindow().setAttributes(layout);
    }

    /**
     * Reads the stored theme number and applies a style: 1 and 3 both map to Theme_1, 2 maps to
     * Theme_2, and any other number leaves the theme unchanged. It only takes effect when called
     * before the activity inflates its views.
     */
    public static void applyTheme(Activity activity) {

        switch (TorchPreferences.getTorchTheme(activity.getApplicationContext())) {

            case 1:
                activity.setTheme(R.style.Theme_1);
                break;
            case 2:
                activity.setTheme(R.style.Theme_2);
                break;
            case 3:
                activity.setTheme(R.style.Theme_1);
                break;
            default:
                break;
        }
    }

    /**
     * Attaches click intents to a notification RemoteViews: the flash button only when the device
     * has a flash, and the screen, disco, candle and police buttons in every case. The activity
     * intents use distinct request codes 111, 222, 333 and 444 because intents differing only in
     * extras would otherwise resolve to one PendingIntent. That matters for disco and police,
     * which both open EffectsActivity. FLAG_UPDATE_CURRENT makes a rebuilt intent replace the
     * extras of the existing one.
     */
    private static void bindWidgetButtons(Context context, RemoteViews remoteView,
                                          boolean hasFlashlightFeature,
                                          boolean isFlashOn, int runningActivity) {

        if (hasFlashlightFeature) {

            // The flash button sends a broadcast with the update action to FlashBigWidget instead
            // of switching the flash itself.
            Intent intent = new Intent(context, FlashBigWidget.class);
            intent.setAction("com.prideno.torchlight.action.UPDATE_WIDGET");

            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, 0);
            remoteView.setOnClickPendingIntent(R.id.flash_button,
                    pendingIntent);


            if (isFlashOn) {
                System.out.println("Utils.updateForeGround()  flashStatus  " + isFlashOn);
            }

            // Broadcasting only on a change keeps repeated rebuilds with the same state from
            // sending duplicate toggle broadcasts.
            if (lastFlashState != isFlashOn) {
                lastFlashState = isFlashOn;
                notifyTorchActivity(isFlashOn, context);
            }
        }

        // The launch comes from outside an activity, so FLAG_ACTIVITY_NEW_TASK is required, and
        // CLEAR_TASK replaces any existing task instead of stacking on it; from_widget marks where
        // the launch came from.
        Intent screenLightIntent = new Intent(context, ScreenLightActivity.class);
        screenLightIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        screenLightIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        screenLightIntent.putExtra("from_widget", true);

        // light_source is 2 while the flash is on and 3 otherwise.
        if (isFlashOn) {

            screenLightIntent.putExtra("light_source", 2);
        } else {
            screenLightIntent.putExtra("light_source", 3);
        }
        remoteView.setOnClickPendingIntent(R.id.screen_button,
                PendingIntent.getActivity(
                        context,
                        111,
                        screenLightIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                )
        );
        //disco button
        Intent effectIntent = new Intent(context, EffectsActivity.class);
        // effect_type 2 is used for the disco button; the police button below opens the same
        // activity with 1.
        effectIntent.putExtra("effect_type", 2);
        effectIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        effectIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        remoteView.setOnClickPendingIntent(R.id.disco_button, PendingIntent.getActivity(
                        context, 222, effectIntent, PendingIntent.FLAG_UPDATE_CURRENT
                )
        );

        //candle button
        Intent candleIntent = new Intent(context, CandleActivity.class);
        candleIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        candleIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        remoteView.setOnClickPendingIntent(
                R.id.candle_button, PendingIntent.getActivity(
                        context, 333, candleIntent, PendingIntent.FLAG_UPDATE_CURRENT
                )
        );
        //police button
        Intent policeIntent = new Intent(context, EffectsActivity.class);
        policeIntent.putExtra("effect_type", 1);
        policeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        policeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        remoteView.setOnClickPendingIntent(
                R.id.police_button, PendingIntent.getActivity(
                        context, 444, policeIntent, PendingIntent.FLAG_UPDATE_CURRENT
                )

        );
    }

    /**
     * Uses the big layout when the device has a flash and the small one otherwise, and builds a
     * notification that does not auto-cancel. Binding runs before startForeground with id 3, so
     * the posted notification already carries the click intents.
     */
    public static void showNotification(Context context, NotificationService service,
                                        boolean hasFlashlightFeature, boolean isFlashOn, int runningActivity) {

        System.out.println("Utils.showNotification()  hasFlashlightFeature   " + hasFlashlightFeature);

        RemoteViews contentView;
        if (hasFlashlightFeature) {
            contentView = new RemoteViews(context.getPackageName(),
                    R.layout.notification_big_layout);

        } else {
            contentView = new RemoteViews(context.getPackageName(),
                    R.layout.notification_small_layout);
        }

        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setAutoCancel(false)
                .setContent(contentView)
                .build();
        // Sets the icon field and the foreground-service flag directly on the built notification
        // as well.
        notification.icon = R.drawable.ic_launcher;
        notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
        bindWidgetButtons(context, contentView, hasFlashlightFeature, isFlashOn, runningActivity);
        service.startForeground(3, notification);
    }

    /**
     * Sends the blink_updated extra to FlashLightService. A repeated call reaches the running
     * service again instead of creating a second instance.
     */
    public static void startFlashService(Context context, boolean blinkUpdated) {
        Intent flashService = new Intent(context, FlashLightService.class);
        flashService.putExtra("blink_updated", blinkUpdated);
        context.startService(flashService);
    }

    /**
     * Starts NotificationService with the flash feature, flash state and running activity as
     * extras, but only when the notification preference is on. When it is off, nothing is started
     * or stopped.
     */
    public static void showForegroundNotification(Context context, boolean hasFlashLight, boolean isFlashOn,
                                                  int runningActivity) {

        boolean notificationEnabled = TorchPreferences.isNotificationOn(context);
        System.out.println("Utils.showForeGroundNotification() " +
                "notificationEnabled  ");
        if (notificationEnabled) {
            Intent intent = new Intent(context, NotificationService.class);
            intent.putExtra("hasFlashLight", hasFlashLight);
            intent.putExtra("flashStatus", isFlashOn);
            intent.putExtra("runningActivity", runningActivity);
            context.startService(intent);
        }
    }

    /**
     * Sends an implicit broadcast with the toggle action and the new state under KEY_FLASH_LIGHT,
     * so any receiver registered for that action learns of the change.
     */
    private static void notifyTorchActivity(boolean on, Context context) {
        System.out.println("Utils.notifyTorchActivity()  on " + on);
        Intent intent = new Intent("com.prideno.torchlight.action.ACTION_FLASH_TOGGLE_ON_OFF");
        intent.putExtra("KEY_FLASH_LIGHT", on);
        context.sendBroadcast(intent);
    }


    /**
     * True on API 16 and newer.
     */
    public static boolean supportsJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    // true when the device supports OpenGL ES 2.0 or newer
    public static boolean supportsOpenGlEs2(Context context) {
        // reqGlEsVersion holds the major version in its high 16 bits and the minor in the low 16,
        // so 0x20000 is 2.0.
        return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
    }

    /**
     * Returns a new 12-float array of four x, y, z vertices: two left points then two right
     * points, each pair sharing an x, with z always 0 and x mirrored about 0. Theme 1 gives all
     * zeros, and theme 2 gives (-0.5, -0.7), (-0.5, 0.1), (0.5, -0.7), (0.5, 0.1). Because each
     * call builds a fresh array, callers may change it freely.
     */
    public static float[] getPositions(int themeStyle) {
        switch (themeStyle) {
            case 1:
                return new float[]{
                        .0f, 0f, .0f, 0f, .0f, .0f,
                        .0f, .0f, .0f, .0f, .0f, .0f
                };
            case 2:
                return new float[]{
                        -.5f, -.7f, .0f, -.5f, .1f, .0f,
                        .5f, -.7f, .0f, .5f, .1f, .0f
                };
            case 3:
                return new float[]{
                        -.3f, -1.0f, .0f, -.3f, .0f, .0f,
                        .3f, -1.0f, .0f, .3f, .0f, .0f
                };
            case 4:
                return new float[]{
                        -.25f, -1.0f, .0f, -.25f, -.2f, .0f,
                        .25f, -1.0f, .0f, .25f, -.2f, .0f
                };
            default:
                return new float[]{
                        -.4f, -.9f, .0f, -.4f, .1f, .0f,
                        .4f, -.9f, .0f, .4f, .1f, .0f
                };
        }
    }

    /**
     * Uses the same four-vertex layout, but moves the second and fourth vertices by width in x and
     * by height less a per-theme amount in y. For theme 3 with width 0.1 and height 0.5, the
     * second vertex is (-0.1, 0.3, 0) and the fourth is (0.3, 0.3, 0). Theme 1 ignores both
     * arguments and returns zeros.
     */
    public static float[] getPositionsWithOffset(int themeStyle, float width, float height) {
        switch (themeStyle) {
            case 1:
                return new float[]{
                        .0f, 0f, .0f, 0f, .0f, .0f,
                        .0f, .0f, .0f, .0f, .0f, .0f
                };
            case 2:

                return new float[]{
                        -.1f, -.25f, .0f, -.1f + width, height - 0.3f, .0f,
                        .14f, -.25f, .0f, .14f + width, height - 0.3f, .0f
                };

            case 3:
                return new float[]{
                        -.2f, -.15f, .0f, -.2f + width, height - .2f, .0f,
                        .2f, -.15f, .0f, .2f + width, height - .2f, .0f
                };


            case 4:
                return new float[]{
                        -.25f, -.285f, .0f, -.25f + width, height - .35f, .0f,
                        .265f, -.285f, .0f, .265f + width, height - .35f, .0f
                };
            default:

                return new float[]{
                        -.258f, 0.02f, .0f, -.258f + width, height - .2f, .0f,
                        .25f, 0.02f, .0f, .25f + width, height - .2f, .0f
                };
        }

    }

    /**
     * Like getPositionsWithOffset, except that the moved vertices take height exactly as their y.
     * Only the default theme uses h, as the y of the first and third vertices. For the default
     * with width 0.1, height 0.6 and h -0.2, the vertices are (-0.35, -0.2), (-0.25, 0.6), (0.25,
     * -0.2), (0.35, 0.6).
     */
    public static float[] getPositionsWithHeight(int themeStyle, float width, float height, float h) {
        switch (themeStyle) {
            case 1:
                return new float[]{
                        .0f, 0f, .0f, 0f, .0f, .0f,
                        .0f, .0f, .0f, .0f, .0f, .0f
                };
            case 2:
                return new float[]{
                        -.35f, -.15f, .0f, -.35f + width, height, .0f,
                        .25f, -.15f, .0f, .25f + width, height, .0f
                };
            case 3:
                return new float[]{
                        -.35f, 0f, .0f, -.35f + width, height, .0f,
                        .25f, 0f, .0f, .25f + width, height, .0f
                };
            case 4:
                return new float[]{
                        -.33f, -.22f, .0f, -.33f + width, height, .0f,
                        .27f, -.22f, .0f, .27f + width, height, .0f
                };
            default:
                return new float[]{
                        -.35f, h, .0f, -.35f + width, height, .0f,
                        .25f, h, .0f, .25f + width, height, .0f
                };
        }
    }

    /**
     * The returned id is a color for theme 1 and unknown themes, but a drawable for 2, 3 and 4, so
     * callers must accept either kind.
     */
    public static int getThemeBackground(int theme) {
        switch (theme) {
            case 1:
                return android.R.color.black;
            case 2:
                return R.drawable.bg_th1;
            case 3:
                return R.drawable.bg_th3;
            case 4:
                return R.drawable.on_bg1;
        }

        return android.R.color.black;
    }

    public static void stopFlashService(Context context) {
        Intent flashService = new Intent(context, FlashLightService.class);
        context.stopService(flashService);
    }

    public static boolean supportsHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * registerReceiver with a null receiver returns the last sticky battery intent without
     * registering anything. The result is level divided by scale times 100, so level 45 on scale
     * 50 gives 90.0; when either extra is missing it falls back to 50.
     */
    public static float getBatteryLevel(Context context) {
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        if (level == -1 || scale == -1) {
            return 50.0f;
        }

        return ((float) level / (float) scale) * 100.0f;
    }

    /**
     * Looks up a style id in the platform's internal R class by reflection. Any failure, such as a
     * missing class or field, is swallowed and -1 is returned, so callers must check for -1 before
     * using the id.
     */
    public static int getDropDownAnimation() {
        int style = -1;
        try {
            Class cls = Class.forName("com.android.internal.R$style");
            Field field = cls.getDeclaredField("Animation_DropDownDown");
            field.setAccessible(true);

            style = field.getInt(null);
        } catch (Exception ex) { /* ignore */ }

        return style;
    }

    /**
     * Every candle mode, known or not, yields the black color resource.
     */
    public static int getFallbackColor(int candleMode) {
        switch (candleMode) {
            default:
                return android.R.color.black;
        }
    }

    /**
     * Pixel width of the current display metrics, which changes with orientation.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Builds a new list of timer labels on each call; a label's index is its position here, with
     * No timer last at index 5.
     */
    public static ArrayList getTimerOptions() {
        ArrayList optionsList = new ArrayList<>();
        optionsList.add("30 sec");
        optionsList.add("1 Min");
        optionsList.add("3 Min");
        optionsList.add("5 Min");
        optionsList.add("10 Min");
        optionsList.add("No timer");
        return optionsList;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Siren labels in fixed order, at indices 0 to 3.
     */
    public static ArrayList getSirenOptions() {
        ArrayList optionsList = new ArrayList<>();
        optionsList.add("3D Siren Normal");
        optionsList.add("3D Siren Loud");
        optionsList.add("Siren Normal");
        optionsList.add("Siren Fast");
        return optionsList;
    }

    /**
     * Asks each of the three widget providers in turn to redraw all its instances.
     */
    public static void updateWidgets(Context context) {
        WidgetFlashReceiver.updateAllWidgets(context);
        FlashBigWidget.updateAll(context);
        FlashSmallWidget.updateAll(context);
    }

    /**
     * Starting an already running WidgetService does not create a second instance.
     */
    public static void startWidgetService(Context context) {
        context.startService(new Intent(context, WidgetService.class));
    }

    public static void stopWidgetService(Context context) {
        context.stopService(new Intent(context, WidgetService.class));
    }

}
