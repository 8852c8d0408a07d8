package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * Static access to two preference files. Values stored in SHARED_PREFERENCES_FLASH go through
 * getFlashPreference and putFlashPreference, and all other values go through getPreference and
 * putPreference. A key read from the other file is never found, so its default is returned.
 */
public class TorchPreferences {
	
	
	/**
	 * Check if the device has been recorded as having a camera.
	 * 
	 * @param context
	 * 
	 * @return the stored value, false if not set.
	 */

	public static boolean hasCamera(Context context) {
		Object object = getPreference(context, HAS_CAMERA);
		// Each getter casts the raw stored object. A key must therefore always be written with the
		// same type, or the cast throws ClassCastException.
		return object == null ? false : (Boolean) object;
	}

	/**
	 * Save whether the device has a camera.
	 * 
	 * @param context
	 * @param hasCamera
	 */

	public static void setHasCamera(Context context, boolean hasCamera) {
		putPreference(context, HAS_CAMERA, hasCamera);
		

	}
	
	
	public static int getAppOpenCount(Context context) {
		Object object = getPreference(context, APP_OPEN_COUNT);
		return object == null ? 0 : (Integer) object;
	}

	public static void incrementAppOpenCount(Context context) {
		// This is a read followed by a write. With no stored value, it writes 0 + 1 = 1.
		putPreference(context, APP_OPEN_COUNT, getAppOpenCount(context)+1);
	}

	public static boolean isRatingGiven(Context context) {
		Object object = getPreference(context, RATING_GIVEN);
		return object == null ? false : (Boolean) object;
	}

	public static void setRatingGiven(Context context, boolean ratingGiven) {
		putPreference(context, RATING_GIVEN, ratingGiven);
	}
	
	
	/**
	 * Check if the checked flag has been set.
	 * 
	 * @param context
	 * 
	 * @return the stored value, false if not set.
	 */

	public static boolean isChecked(Context context) {
		// Stored in the flash file, not in SHARED_PREFERENCES.
		Object object = getFlashPreference(context, IS_CHECKED);
		return object == null ? false : (Boolean) object;
	}

	/**
	 * Set the checked flag.
	 * 
	 * @param context
	 */

	public static void setChecked(Context context) {
		// Only ever writes true; nothing here clears the flag.
		putFlashPreference(context, IS_CHECKED, true);

	}

	/**
	 * Return last set state of Flashlight.
	 * 
	 * @param context
	 * 
	 * @return true if the flashlight was last set on.
	 * 
	 */

	public static boolean isFlashLightOn(Context context) {
		Object object = getFlashPreference(context, FLASH_LIGHT_STATUS);
		return object == null ? false : (Boolean) object;
	}

	/**
	 * Save the last set state of Flashlight.
	 * 
	 * @param context
	 * @param isOn
	 */

	public static void setFlashLightStatus(Context context, boolean isOn) {
		putFlashPreference(context, FLASH_LIGHT_STATUS, isOn);

	}

	/**
	 * Get the selected light source
	 * 
	 * @param context
	 * 
	 * @return Selected light source, 1 if not set.
	 * 
	 */

	public static int getLightSource(Context context) {
		Object object = getFlashPreference(context, LIGHT_SOURCE);
		// A missing value defaults to 1, not 0.
		return object == null ? 1 : (Integer) object;
	}

	/**
	 * Set selected light source
	 * 
	 * @param context
	 * @param type
	 *            selected light source.
	 * 
	 */

	public static void setLightSource(Context context, int type) {
		putFlashPreference(context, LIGHT_SOURCE, type);
	}

	/**
	 * Get the selected torch theme
	 * 
	 * @param context
	 * 
	 * @return Selected theme, 1 if not set.
	 * 
	 */

	public static int getTorchTheme(Context context) {
		Object object = getPreference(context, TORCH_THEME);
		return object == null ? 1 : (Integer) object;
	}

	/**
	 * Set selected theme
	 * 
	 * @param context
	 * @param type
	 *            selected torch theme.
	 * 
	 */

	public static void setTorchTheme(Context context, int type) {
		putPreference(context, TORCH_THEME, type);
	}

	/**
	 * Get the blink type.
	 * 
	 * @param context
	 * 
	 * @return the stored blink type, 0 if not set.
	 */

	public static int getBlinkType(Context context) {
		Object object = getFlashPreference(context, BLINK_TYPE);
		return object == null ? 0 : (Integer) object;
	}

	/**
	 * Set the blink type.
	 * 
	 * @param context
	 * @param type
	 * 
	 */

	public static void setBlinkType(Context context, int type) {
		putFlashPreference(context, BLINK_TYPE, type);
	}

	/**
	 * Check if volume control is active.
	 * 
	 * @param context
	 * 
	 * @return boolean --> true if volume control is active. --> false if not.
	 */

	public static boolean isVolumeOn(Context context) {
		Object object = getPreference(context, VOLUME_STATUS);
		return object == null ? false : (Boolean) object;
	}

	/**
	 * set if volume control is active
	 * 
	 * @param context
	 * @param volumeStatus
	 * 
	 */

	public static void setVolumeStatus(Context context, boolean volumeStatus) {
		putPreference(context, VOLUME_STATUS, volumeStatus);
	}

	/**
	 * get the notification status of the app.
	 * 
	 * @param context
	 * 
	 * @return boolean --> true if notification is active. --> false if not.
	 */

	public static boolean isNotificationOn(Context context) {
		Object object = getPreference(context, NOTIFICATION_STATUS);
		return object == null ? false : (Boolean) object;
	}

	/**
	 * set the notification status of the app
	 * 
	 * @param context
	 * @param notificationStatus
	 * 
	 */

	public static void setNotificationStatus(Context context,
			boolean notificationStatus) {
		putPreference(context, NOTIFICATION_STATUS, notificationStatus);
	}

	/**
	 * get the light timeout of the app
	 * 
	 * @param context
	 * 
	 * @return the stored light time, 6 if not set
	 */

	public static int getLightTime(Context context) {
		Object object = getPreference(context, LIGHT_TIME);
		// A missing value gives 6, which means no timer.
		return object == null ? 6 : (Integer) object;
	}

	/**
	 * set the light timeout of the app
	 * 
	 * @param context
	 * @param timerIndex
	 *            1..5 for 30 s, 1, 3, 5 or 10 min; any other value means no timer.
	 */

	public static void setLightTime(Context context, int timerIndex) {
		putPreference(context, LIGHT_TIME, timerIndex);
	}

	/**
	 * get the brightness of the app
	 * 
	 * @param context
	 * 
	 * @return the brightness, 100 if not set
	 */

	public static int getBrightness(Context context) {
		Object object = getPreference(context, BRIGHTNESS);
		return object == null ? 100 : (Integer) object;
	}

	/**
	 * set the brightness percentage of the app
	 * 
	 * @param context
	 * @param percentage
	 * 
	 */

	public static void setBrightness(Context context, int percentage) {
		putPreference(context, BRIGHTNESS, percentage);
	}

	/**
	 * get the color of the app
	 * 
	 * @param context
	 * 
	 * @return the stored color, 0 if not set
	 */

	public static int getColor(Context context) {
		Object object = getPreference(context, COLOR);
		return object == null ? 0 : (Integer) object;
	}

	/**
	 * set the color of the app
	 * 
	 * @param context
	 * @param color
	 */

	public static void setColor(Context context, int color) {
		putPreference(context, COLOR, color);
	}

	public static boolean isCompassVisible(Context context) {
		Object object = getPreference(context, COMPASS_VISIBILITY);
		// A missing value defaults to true, unlike most boolean getters here.
		return object == null ? true : (Boolean) object;
	}

	public static void setCompassVisibility(Context context, boolean visible) {
		putPreference(context, COMPASS_VISIBILITY, visible);
	}
	
	public static int getPoliceLightSpeed(Context context){
		Object object = getPreference(context, POLICE_LIGHT_SPEED);
		// Defaults differ between modes: 330 here and 300 for disco.
		return object == null ? 330 : (Integer) object;
	}

	public static void setPoliceLightSpeed(Context context, int speed){
		putPreference(context, POLICE_LIGHT_SPEED, speed);
	}

	
	public static int getDiscoLightSpeed(Context context){
		Object object = getPreference(context, DISCO_LIGHT_SPEED);
		return object == null ? 300 : (Integer) object;
	}

	public static void setDiscoLightSpeed(Context context, int speed){
		putPreference(context, DISCO_LIGHT_SPEED, speed);
	}
	/**
	 * stores the code of the running activity.
	 * 
	 * @param context
	 * @param activityCode
	 */
	public static void setRunningActivity(Context context, int activityCode) {
		putFlashPreference(context, RUNNING_ACTIVITY, activityCode);
	}

	/**
	 * gets the stored running activity code
	 * 
	 * @param context
	 * @return activity code, 0 if not set
	 */
	public static int getRunningActivity(Context context) {
		Object object = getFlashPreference(context, RUNNING_ACTIVITY);
		return object == null ? 0 : (Integer) object;
	}

	public static void setCandleCall(Context context, boolean status) {
		putPreference(context, CANDLE_CALL, status);
	}

	public static boolean isCandleCall(Context context) {
		Object object = getPreference(context, CANDLE_CALL);
		return object == null ? true : (Boolean) object;
	}

	public static void setCandleTheme(Context context, int candleTheme) {
		putPreference(context, CANDLE_THEME, candleTheme);
	}

	public static int getCandleTheme(Context context) {
		Object object = getPreference(context, CANDLE_THEME);
		return object == null ? 0 : (Integer) object;
	}
	
	public static void setDiscoAudio(Context context, String audio) {
		putPreference(context, DISCO_AUDIO, audio);
	}

	public static String getDiscoAudio(Context context) {
		Object object = getPreference(context, DISCO_AUDIO);
		// toString() lets any stored type be read as a String. A missing value gives "disco".
		return object == null ? "disco" : object.toString();
	}

	public static void setPoliceSirenType(Context context, int sirenType) {
		putPreference(context, POLICE_SIREN_TYPE, sirenType);
	}

	public static int getPoliceSirenType(Context context) {
		Object object = getPreference(context, POLICE_SIREN_TYPE);
		// A missing value gives 0, which selects radio0 in PoliceAudioDialog.
		return object == null ? 0 : (Integer) object;
	}

	public static void setThemeChanged(Context context, boolean themeChanged) {
		putPreference(context, THEME_CHANGED, themeChanged);
	}

	public static boolean isThemeChanged(Context context) {
		Object object = getPreference(context, THEME_CHANGED);
		return object == null ? false : (Boolean) object;
	}


	/**
	 * The preference keys that are used.
	 */
	
	private static final String APP_OPEN_COUNT = "app_open_count";
	/**
	 * Each key name is the stored identifier. Renaming one makes any value stored under the old
	 * name unreachable.
	 */
	private static final String RATING_GIVEN = "is_rating_given";
	private static final String THEME_CHANGED = "theme_changed";
	private static final String HAS_CAMERA = "has_camera";
	private static final String FLASH_LIGHT_STATUS = "flash_light_status";
	private static final String IS_CHECKED = "is_checked";
	private static final String LIGHT_SOURCE = "light_source";
	private static final String TORCH_THEME = "torch_theme";
	private static final String VOLUME_STATUS = "volume_status";
	private static final String BLINK_TYPE = "blink_type";
	private static final String NOTIFICATION_STATUS = "notification_status";
	private static final String LIGHT_TIME = "light_time";
	private static final String BRIGHTNESS = "brightness";
	private static final String COLOR = "color";
	private static final String RUNNING_ACTIVITY = "running_activity";
	private static final String COMPASS_VISIBILITY = "compass_visibility";
	private static final String CANDLE_CALL = "candle_call";
	private static final String CANDLE_THEME = "candle_theme";
	private static final String DISCO_AUDIO = "disco_audio";
	private static final String POLICE_SIREN_TYPE = "police_siren_type";
	private static final String POLICE_LIGHT_SPEED = "police_light_speed";
	private static final String DISCO_LIGHT_SPEED = "disco_light_speed";
	/**
	 * The filename of the shared preferences file.
	 */
	private static final String SHARED_PREFERENCES = "settings";
	/**
	 * Second file, used by the get/putFlashPreference pair.
	 */
	private static final String SHARED_PREFERENCES_FLASH = "settings_flash_status";

	
	/**
	 * Puts the preference specified by the given key and object into the shared
	 * preferences.
	 * 
	 * @param context
	 * @param preferenceKey
	 * @param object
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static void putPreference(Context context, String preferenceKey,
			Object object) {
		// On Honeycomb and later, MODE_MULTI_PROCESS is used so that another process of the app
		// sees the file's changes.
		SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFERENCES, FlashUtils.supportsHoneycomb() ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE).edit();
		// Only Integer, Boolean, String, Long and Float are written. Any other type, including
		// null, leaves the key unchanged, but commit still runs.
		if (object instanceof Integer) {
			editor.putInt(preferenceKey, ((Integer) object).intValue());
		} else if (object instanceof Boolean) {
			editor.putBoolean(preferenceKey, ((Boolean) object).booleanValue());
		} else if (object instanceof String) {
			editor.putString(preferenceKey, object.toString());
		} else if (object instanceof Long) {
			editor.putLong(preferenceKey, ((Long) object).longValue());
		} else if (object instanceof Float) {
			editor.putFloat(preferenceKey, ((Float) object).floatValue());
		}
		// commit() writes synchronously on the calling thread and returns only after the write.
		editor.commit();
	}
	
	/**
	 * Puts the preference specified by the given key and object into the shared
	 * preferences for the flash status.
	 * 
	 * @param context
	 * @param preferenceKey
	 * @param object
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static void putFlashPreference(Context context,
			String preferenceKey, Object object) {
		SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFERENCES_FLASH, FlashUtils.supportsHoneycomb() ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE).edit();
		if (object instanceof Integer) {
			editor.putInt(preferenceKey, ((Integer) object).intValue());
		} else if (object instanceof Boolean) {
			editor.putBoolean(preferenceKey, ((Boolean) object).booleanValue());
		} else if (object instanceof String) {
			editor.putString(preferenceKey, object.toString());
		} else if (object instanceof Long) {
			editor.putLong(preferenceKey, ((Long) object).longValue());
		} else if (object instanceof Float) {
			editor.putFloat(preferenceKey, ((Float) object).floatValue());
		}
		editor.commit();
	}

	/**
	 * Gets the preference specified by the given key from the shared
	 * preferences.
	 * 
	 * @param context
	 * @param preferenceKey
	 * 
	 * @return The value of the preference, or {@code null} if it is not set.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static Object getPreference(Context context, String preferenceKey) {
		// getAll() returns null for an absent key. That null is what makes every getter fall back
		// to its default.
		return context.getSharedPreferences(SHARED_PREFERENCES, FlashUtils.supportsHoneycomb() ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE)
				.getAll().get(preferenceKey);
	}

	/**
	 * Gets the preference specified by the given key from the shared
	 * preferences for the flash status.
	 * 
	 * @param context
	 * @param preferenceKey
	 * 
	 * @return The value of the preference, or {@code null} if it is not set.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static Object getFlashPreference(Context context, String preferenceKey) {
		return context.getSharedPreferences(SHARED_PREFERENCES_FLASH, FlashUtils.supportsHoneycomb() ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE)
				.getAll().get(preferenceKey);
	}

}
