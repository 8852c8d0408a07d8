/*
 * Runs the main torch screen: it sizes its views as fractions of the screen, lays them out in one
 * of three styles chosen by the stored theme, and turns the flash service on or off through
 * FlashUtils. It also drives an auto-off countdown through the shared CountdownManager and turns
 * magnetometer and accelerometer readings into a compass heading. onCreate must read the theme
 * before it builds the views, and initViews must run before applyMode, which resizes the views it
 * found. onResume re-reads the stored flash state, light source, blink type and timer from
 * TorchPreferences, registers the sensors and the broadcast receiver, and onPause unregisters
 * both. Helper listener classes call back into the activity through its public static bridge
 * methods.
 */
package com.prideno.torchlight.ui.activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.prideno.torchlight.R;
import com.prideno.torchlight.camera.CameraView;
import com.prideno.torchlight.ui.views.CompassView;
import com.prideno.torchlight.ui.views.CurveView;
import com.prideno.torchlight.ui.views.VerticalSeekBar;

import it.sephiroth.android.wheel.view.Wheel;

import java.util.ArrayList;

import unnamed.Constants;
import unnamed.TorchPeriodicTask;
import unnamed.TorchVisibilityTask;
import unnamed.TorchDialogDismissListener;
import unnamed.PopupDismissListener;
import unnamed.TorchViewSelectListener;
import unnamed.RateDialogListener;
import unnamed.TorchStatusReceiver;
import unnamed.TorchItemClickListener;
import unnamed.TorchPreferences;
import unnamed.CountdownManager;
import unnamed.CountdownListener;
import unnamed.FlashUtils;
import unnamed.WheelScrollListener;

/**
 * The activity acts as its own listener for sensor events, button clicks, the torch toggle, the
 * brightness slider, countdown ticks and blink-wheel scrolling.
 */
public class TorchLightActivity extends BaseTorchLightActivity implements SensorEventListener, View.OnClickListener,
	CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, CountdownListener, WheelScrollListener {
	
	private static final String logTag = TorchLightActivity.class.getName();
	
	private View lightOptionsView;
	private LinearLayout lightGridPopup;
	private ToggleButton torchToggle;
	private ViewGroup centerLayout;
	private ImageView flameImage;
	private CurveView curveView;
	private Button bothButton;
	private Button ledButton;
	private Button screenButton;
	private ImageButton settingsButton;
	private ImageButton volumeButton;
	private ImageButton optionsButton;
	private ImageButton policeButton;
	private ImageButton discoButton;
	private ImageButton timerButton;
	private ImageButton candleButton;
	private ImageButton batteryButton;
	private ImageButton batteryButton2;
	private SensorManager sensorManager;
	private Sensor magneticSensor, accelerometerSensor;
	private Wheel blinkWheel;
	private TextView timerStatusText;
	private CameraView cameraView;
	private FrameLayout brightnessLayout,cameraContainer;
	private ImageView topImage;
	private Handler handler;
	private MediaPlayer switchSound;
	private TextView batteryStatusText, batteryStatusText2;
	private TorchStatusReceiver flashReceiver;
	private VerticalSeekBar brightnessSeekBar;
	/**
	 * Theme index read in onCreate: 1, 2 and 3 select the layout branches in applyMode and the
	 * icon sets in updateVolumeIcon and updateBattery, and onResume restarts the activity when the
	 * stored theme differs from it.
	 */
	private int lightMode = 1, screenWidth, screenHeight;
	/**
	 * Posted on the handler 60 s after onCreate and removed in onDestroy; it holds this activity
	 * so it can call refreshBattery.
	 */
	private final Runnable batteryRefreshTask = new TorchPeriodicTask(this);
	private CompassView compassView;
	/**
	 * Allocated only when both sensors exist. The 3-element arrays hold raw readings and
	 * azimuth/pitch/roll, and the 9-element arrays hold the 3x3 matrices
	 * SensorManager.getRotationMatrix fills.
	 */
	private float[] magnetometerValues, accelerometerValues, rotationMatrix,
			inclinationMatrix, orientationValues;
	/**
	 * Rewritten on every hasSensors call, so it reflects the most recent check made by any
	 * instance.
	 */
	public static boolean sensorsAvailable;
	/**
	 * Set by handleNoLed when the device has no camera flash, so the options button shows a toast
	 * instead of the light-source popup.
	 */
	private boolean ledUnavailable = false;

	/**
	 * Stores the popup as the anchor's tag so dismissPopup can find and close it on the next tap.
	 * The transparent background together with focusability lets an outside touch or back press
	 * close the window.
	 */
	private static PopupWindow createPopupWindow(View anchor,
			View popupContent, int popupWidth, int popupHeight) {
		PopupWindow popupWindow = new PopupWindow(popupContent);
		popupWindow.setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.TRANSPARENT));
		popupWindow.setFocusable(true);
		popupWindow.setWidth(popupWidth);
		popupWindow.setHeight(popupHeight);
		popupWindow.setOnDismissListener(new PopupDismissListener(anchor));
		anchor.setTag(popupWindow);
		return popupWindow;
	}

	/**
	 * Formats seconds as minutes and seconds, e.g. 185 gives "03:05" and 600 gives "10:00".
	 */
	private String formatTime(int totalSeconds) {
		return String.format("%02d:%02d", totalSeconds / 60,
				totalSeconds % 60);
	}

	/**
	 * Static bridges like this one let helper classes such as TorchPeriodicTask and the receivers
	 * reach this instance's private members.
	 */
	public static void refreshBattery(TorchLightActivity activity) {
		activity.updateBattery();
	}

	public static void updateFlashUi(
			TorchLightActivity activity, boolean flashStatus) {
		activity.runFlashUpdate(flashStatus);
	}

	/**
	 * blinkUpdated is true only when the blink wheel changed, from onScrollEnded; every other
	 * start passes false.
	 */
	private void startFlashService(boolean blinkUpdated) {
		FlashUtils.startFlashService(getApplicationContext(), blinkUpdated);
	}

	public static boolean hidePopup(View anchor) {
		return dismissPopup(anchor);
	}

	public static Handler getHandler(TorchLightActivity activity) {
		return activity.handler;
	}

	/**
	 * Must run before hasSensors, registerSensors or unregisterSensors, since those read the
	 * sensor fields it sets. The arrays are created only when both sensors are present, which
	 * matches registerSensors, so onSensorChanged never runs without them.
	 */
	private void initSensors() {
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (hasSensors()) {
			magnetometerValues = new float[3];
			accelerometerValues = new float[3];
			rotationMatrix = new float[9];
			inclinationMatrix = new float[9];
			orientationValues = new float[3];
		}
	}

	/**
	 * The parameter shadows the field of the same name. Example for mode 1 on a 1080x1920 screen:
	 * the center area becomes 648x1497 and the toggle 324x162, both derived from width for the
	 * toggle.
	 */
	private void applyMode(int lightMode) {
		compassView.setDialStyle(lightMode);
		if (lightMode == 1) {

			ViewGroup.LayoutParams layoutParams = centerLayout
					.getLayoutParams();
			layoutParams.width = (int) (screenWidth * 0.6);
			layoutParams.height = (int) (screenHeight * 0.78);
			centerLayout.setLayoutParams(layoutParams);

			ViewGroup.LayoutParams flashToggleLayoutParams = torchToggle
					.getLayoutParams();
			flashToggleLayoutParams.width = (int) (screenWidth * 0.3);
			flashToggleLayoutParams.height = (int) (screenWidth * 0.15);
			torchToggle.setLayoutParams(flashToggleLayoutParams);
			volumeButton.setImageResource(TorchPreferences
					.isVolumeOn(this) ? R.drawable.volume
					: R.drawable.volume_mute);
			volumeButton.setBackgroundResource(android.R.color.transparent);
			
			ViewGroup.LayoutParams wheelLayoutParams = blinkWheel
					.getLayoutParams();
			wheelLayoutParams.width = (int) (screenWidth * 0.6);
			
			// Small screens, 500 px tall or less, give the wheel 15% of the height, others 10%,
			// e.g. 1920 px gives 192.
			if(FlashUtils.getScreenHeight(this) <= 500){
				wheelLayoutParams.height = (int) (screenHeight * 0.15);
			}
			else{
				wheelLayoutParams.height = (int) (screenHeight * 0.1);
			}

			blinkWheel.setLayoutParams(wheelLayoutParams);
			blinkWheel.setTheme(true);
			blinkWheel.setBackgroundColors(
					new int[] { 0xFF1E1E1E, 0xFF727272, 0xFF959595, 0xFF727272,
							0xFF1E1E1E },
					new float[] { 0.0f, 0.25f, 0.5f, 0.75f, 1.0f });
			
			// Cast to MarginLayoutParams, so the flame image's parent must supply margin-capable
			// layout params.
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) flameImage.getLayoutParams();
			params.bottomMargin = 0; 
			params.width = (int) (screenWidth * 0.6);
			flameImage.setLayoutParams(params);

		
		} else if (lightMode == 2) {
			ViewGroup.LayoutParams layoutParams = centerLayout
					.getLayoutParams();

			// Mode 2 uses a smaller, squarer layout: e.g. 1080 px wide gives a 194x194 toggle and
			// a wheel 540 px wide.
			layoutParams.width = (int) (screenWidth * 0.45);
			layoutParams.height = (int) (screenHeight * 0.55);
			centerLayout.setLayoutParams(layoutParams);

			ViewGroup.LayoutParams flashToggleLayoutParams = torchToggle
					.getLayoutParams();
			flashToggleLayoutParams.width = (int) (screenWidth * 0.18);
			flashToggleLayoutParams.height = (int) (screenWidth * 0.18);
			torchToggle.setLayoutParams(flashToggleLayoutParams);
			blinkWheel.setBottomWidth((int) (screenWidth * 0.35));
			ViewGroup.LayoutParams wheelLayoutParams = blinkWheel
					.getLayoutParams();
			wheelLayoutParams.width = (int) (screenWidth * 0.5);
			wheelLayoutParams.height = (int) (screenHeight * 0.15);
			blinkWheel.setLayoutParams(wheelLayoutParams);
			blinkWheel.setTheme(false);
			blinkWheel
					.setBackgroundColors(
							new int[] { 0xFF1A1A1A, 0xFF181818, 0xFF605F60,
									0xFFA8A7A8, 0xFF747574, 0xFF505150, 0xFF363636,
									0xFF191919, 0xFF171717, 0xFF353535, 0xFF1C1C1C },
							new float[] { 0.0f, 0.1f, 0.2f, 0.3f, 0.4f, 0.5f,
									0.6f, 0.7f, 0.8f, 0.9f, 1.0f });

			ViewGroup.LayoutParams layoutParams2 = flameImage
					.getLayoutParams();
			layoutParams2.width = (int) (screenWidth * 0.6);
		
			flameImage.setLayoutParams(layoutParams2);

			
		} else if (lightMode == 3) {
			// The toggle is removed from centerLayout before it is added to the root
			// RelativeLayout below, because a view that still has a parent cannot be added to
			// another one.
			centerLayout.removeView(torchToggle);
			centerLayout.setVisibility(View.GONE);
			
			volumeButton.setImageResource(TorchPreferences
					.isVolumeOn(this) ? R.drawable.volume
					: R.drawable.volume_mute);
			volumeButton.setBackgroundResource(android.R.color.transparent);
			
			blinkWheel.setVisibility(View.GONE);
			flameImage.setVisibility(View.GONE);
			curveView.setVisibility(View.GONE);
			findViewById(R.id.brightness_layout).setVisibility(View.GONE);
			findViewById(R.id.police_view_layout).setVisibility(
					View.GONE);

			// The first child of the content frame is the root of torch_light_layout, which must
			// be a RelativeLayout for the bottom-center rules to apply.
			RelativeLayout layout = (RelativeLayout) ((ViewGroup) findViewById(android.R.id.content))
					.getChildAt(0);
			RelativeLayout.LayoutParams flashToggleParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			flashToggleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			flashToggleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layout.addView(torchToggle, flashToggleParams);
		}

	}


	public static void applyFlashChange(TorchLightActivity activity,
			final boolean isFlashOn) {
		activity.setFlashPower(isFlashOn);
	}

	/**
	 * Detaches the listener while setting the state so a programmatic change does not reach
	 * onCheckedChanged, which would start or stop the flash and countdown.
	 */
	private void syncToggle(boolean checked) {
		torchToggle.setOnCheckedChangeListener(null);
		torchToggle.setChecked(checked);
		torchToggle.setOnCheckedChangeListener(this);
	}

	/**
	 * Returns true whenever a popup was attached, even one no longer showing, and clears the tag.
	 * Callers open a new popup only on false, so tapping the same button toggles its popup.
	 */
	private static boolean dismissPopup(View anchor) {
		boolean hidden = false;
		Object tag = anchor.getTag();
		if (tag != null && tag instanceof PopupWindow) {
			PopupWindow popup = (PopupWindow) tag;
			if (popup.isShowing()) {
				popup.dismiss();
			}
			anchor.setTag(null);
			hidden = true;
		}
		return hidden;
	}

	public static ToggleButton getToggle(TorchLightActivity activity) {
		return activity.torchToggle;
	}

	/**
	 * Hides the compass by setting its height to 0 rather than changing visibility; when shown it
	 * is a square 30% of the screen width.
	 */
	private void updateCompass() {
		if (hasSensors() && TorchPreferences.isCompassVisible(this)) {
			Log.d("TorchLightActivity", "showing");
			ViewGroup.LayoutParams layoutParams = compassView
					.getLayoutParams();
			layoutParams.width = layoutParams.height = (int) (0.3 * FlashUtils
					.getScreenWidth(this));
			compassView.setLayoutParams(layoutParams);
		} else {
			ViewGroup.LayoutParams layoutParams = compassView
					.getLayoutParams();
			layoutParams.height = 0;
			compassView.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Drops an 80 dp list below the anchor, shifted 10 dp left; the item listener gets the anchor
	 * so it can close this popup.
	 */
	private void showTimerPopup(View anchor) {
		if (!dismissPopup(anchor)) {
			ArrayList<String> listItems = FlashUtils
					.getTimerOptions();
			final ListView listView = (ListView) getLayoutInflater().inflate(
					R.layout.popup_list_view, null);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					R.layout.popup_list_item, listItems);
			listView.setOnItemClickListener(new TorchItemClickListener(this, anchor));
			listView.setAdapter(adapter);
			int popupWidth = FlashUtils.dpToPx(80, this);
			PopupWindow popupWindow = createPopupWindow(anchor, listView,
					popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setAnimationStyle(FlashUtils
					.getDropDownAnimation());
			int[] location = new int[2];
			anchor.getLocationInWindow(location);
			int popupX = location[0] - FlashUtils.dpToPx(10, this);
			int popupY = location[1] + anchor.getHeight();
			popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, popupX,
					popupY);
		}
	}

	/**
	 * Starts or stops the flash service first, then posts the matching UI change through
	 * runFlashUpdate.
	 */
	private void setFlashPower(boolean isFlashLightOn) {
		if (isFlashLightOn) {
			startFlashService(false);
		} else {
			FlashUtils.stopFlashService(getApplicationContext());
		}
		runFlashUpdate(isFlashLightOn);
	}

	/**
	 * Runs on every onResume, so the screen source is forced again each time the device reports no
	 * camera.
	 */
	private void handleNoLed() {
		if (!TorchPreferences.hasCamera(this)) {
			ledUnavailable = true;
			lightOptionsView.setVisibility(View.GONE);
			// fall back to the screen as light source
			TorchPreferences.setLightSource(this, 3);
		}
	}

	public static void updateTimer(TorchLightActivity activity) {
		activity.updateTimerLabel();
	}

	/**
	 * Underlines the current source. A stored value outside 1 to 3, such as 0, which
	 * syncBrightnessSlider treats like 2, leaves no underline.
	 */
	private void showLightSourcePopup(View anchor) {
		if (!dismissPopup(anchor)) {
			TorchViewSelectListener torchViewSelectListener = new TorchViewSelectListener(this, anchor);
			LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.light_source_popup, null);

			linearLayout.findViewById(R.id.led_view).setOnClickListener(torchViewSelectListener);
			linearLayout.findViewById(R.id.both_view).setOnClickListener(torchViewSelectListener);
			linearLayout.findViewById(R.id.screen_view).setOnClickListener(torchViewSelectListener);

			View ledTextViewUl = linearLayout.findViewById(R.id.ledTextViewul);
			View bothTextViewUl = linearLayout.findViewById(R.id.bothTextViewul);
			View screenTextViewUl = linearLayout.findViewById(R.id.screenTextViewul);

			ledTextViewUl.setVisibility(View.GONE);
			bothTextViewUl.setVisibility(View.GONE);
			screenTextViewUl.setVisibility(View.GONE);
			// light source: 1 = LED, 2 = both, 3 = screen
			switch (TorchPreferences.getLightSource(this)) {
			
			case 1:	
				ledTextViewUl.setVisibility(View.VISIBLE);			
				break;
				
			case 2:	
				bothTextViewUl.setVisibility(View.VISIBLE);			
				break;
		
			case 3:	
				screenTextViewUl.setVisibility(View.VISIBLE);			
				break;

			default:
				break;
			}
			
			
			// The wrapper lets the list keep a 5 dp right margin inside the 75 dp popup, which a
			// view without a parent cannot carry.
			FrameLayout wrapper = new FrameLayout(this);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, Gravity.LEFT);
			layoutParams.rightMargin = FlashUtils.dpToPx(5, this);
			linearLayout.setLayoutParams(layoutParams);
			wrapper.addView(linearLayout);
			int popupWidth = FlashUtils.dpToPx(75, this);
			PopupWindow popupWindow = createPopupWindow(anchor, wrapper,popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setAnimationStyle(FlashUtils.getDropDownAnimation());
			
			int[] location = new int[2];			

			anchor.getLocationInWindow(location);
			int popupX = location[0] ;
			int popupY = location[1] + anchor.getHeight();
			popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, popupX,popupY);

		}
	}

	public static void startCountdown(TorchLightActivity activity) {
		activity.startAutoOff();
	}

	/**
	 * runOnUiThread lets the static updateFlashUi bridge be called from any thread; the change
	 * runs at once on the UI thread or is posted otherwise.
	 */
	private void runFlashUpdate(boolean flashOn) {
		runOnUiThread(new TorchVisibilityTask(this, flashOn));
	}

	public static void openScreenLight(TorchLightActivity activity) {
		activity.openScreenLightActivity();
	}

	/**
	 * A click flips the stored volume setting and shows the icon for the new state, while other
	 * calls show the current state. Example in mode 1 with volume on: a click shows volume_mute
	 * and stores off. Theme 2 uses its own icon set.
	 */
	private void updateVolumeIcon(boolean clicked) {
		boolean volumeStatus = TorchPreferences.isVolumeOn(this);
		if (lightMode == 1
				|| lightMode == 3) {
			if (clicked) {
				volumeButton.setImageResource(!volumeStatus ? R.drawable.volume
						: R.drawable.volume_mute);
				TorchPreferences.setVolumeStatus(this, !volumeStatus);
			} else {
				volumeButton.setImageResource(!volumeStatus ? R.drawable.volume_mute
						: R.drawable.volume);
			}
		} else {
			if (clicked) {
				volumeButton.setImageResource(volumeStatus ? R.drawable.volume_off2
						: R.drawable.volume2);
				TorchPreferences.setVolumeStatus(this, !volumeStatus);
			} else {
				volumeButton.setImageResource(!volumeStatus ? R.drawable.volume_off2
						: R.drawable.volume2);
			}
		}

	}

	/**
	 * Both sensors are needed because the heading comes from the accelerometer and magnetometer
	 * together.
	 */
	private boolean hasSensors() {
		sensorsAvailable = magneticSensor != null && accelerometerSensor != null;
		return sensorsAvailable;
	}

	/**
	 * The theme is read and the title bar removed before super.onCreate and setContentView, since
	 * window features must be requested before content is set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		lightMode = TorchPreferences.getTorchTheme(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		  super.onCreate(savedInstanceState);
		  setContentView(R.layout.torch_light_layout);
	
		  initViews();
		  initSensors();
		  // applyMode runs after initViews because it resizes and moves the views initViews looked
		  // up.
		  applyMode(lightMode);
	      handler = new Handler();
		  // First runs 60 s after creation and then reposts itself; onDestroy removes it so it
		  // cannot run against a destroyed activity.
		  handler.postDelayed(batteryRefreshTask, 60000);
		  switchSound = MediaPlayer.create(this, R.raw.switch_in);
		  
		  // A restart caused by a theme change clears the flag instead of counting an app open;
		  // from the third counted open on, the rate dialog appears until a rating is recorded.
		  if (!TorchPreferences.isThemeChanged(this)) {
				TorchPreferences.incrementAppOpenCount(this);
						if (!TorchPreferences.isRatingGiven(this)
								&& TorchPreferences.getAppOpenCount(this) >= 3) {
							showRateDialog();
						}
					}
					else{
						 TorchPreferences.setThemeChanged(this, false);
						}
		

		// Records that no other screen is running, refreshes widgets, stops the widget service and
		// rebuilds the notification from the stored flash state; onDestroy repeats the same
		// sequence.
		TorchPreferences.setRunningActivity(this, 0);
		FlashUtils.updateWidgets(getApplicationContext());
		
		FlashUtils.stopWidgetService(this);
		
		System.out.println("TorchLightActivity.onCreate(" + ")hasFlashlightFeature  " + TorchPreferences.hasCamera(this));
		FlashUtils.showForegroundNotification(this,
				TorchPreferences.hasCamera(this), TorchPreferences.isFlashLightOn(this),
				TorchPreferences.getRunningActivity(this));
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.torch_light, menu);
		return true;
	}

	/**
	 * Creates a new receiver on each call; onResume registers it and onPause unregisters it, so
	 * the two calls must stay paired.
	 */
	private void registerFlashReceiver() {
		flashReceiver = new TorchStatusReceiver(this, null);
		IntentFilter filter = new IntentFilter("com.prideno.torchlight.action.ACTION_FLASH_SWITCH_OFF");
		filter.addAction("com.prideno.torchlight.action.ACTION_FLASH_ON_OFF");
		filter.addAction("com.prideno.torchlight.action.ACTION_FLASH_TOGGLE_ON_OFF");
		registerReceiver(flashReceiver, filter);
	}

	public static int getLightMode(TorchLightActivity activity) {
		return activity.lightMode;
	}

	public static CurveView getCurveView(
			TorchLightActivity activity) {
		return activity.curveView;
	}

	/**
	 * Stops the shared countdown and removes every listener first, so only this activity is
	 * notified. -1 means no timer and only resets the label; index 3, for example, gives 180 s, so
	 * start(180000, 1000) ticks once a second into onTick.
	 */
	private void startAutoOff() {
		long totalSeconds = getTimerDuration();
		CountdownManager timerTask = CountdownManager.getInstance();
		timerTask.stop();
		timerTask.clearListeners();
		if (totalSeconds == -1) {
			updateTimerLabel();
		} else {
			timerTask.addListener(this);
			timerTask.start(totalSeconds * 1000, 1000);
		}
	}

	public static ImageView getFlameImage(
			TorchLightActivity activity) {
		return activity.flameImage;
	}

	/**
	 * The three source buttons must be found before syncBrightnessSlider, whose
	 * updateBrightnessButtons selects them. updateBattery, called from initButtons, reads
	 * lightMode, which onCreate has already set.
	 */
	private void initViews() {

		screenWidth = FlashUtils.getScreenWidth(this);
		screenHeight = FlashUtils.getScreenHeight(this);
		settingsButton = (ImageButton) findViewById(R.id.settings);
		settingsButton.setOnClickListener(this);
		topImage = (ImageView) findViewById(R.id.top_2);
		centerLayout = (ViewGroup) findViewById(R.id.center_layout);
		compassView = (CompassView) findViewById(R.id.compass);
		ViewGroup.LayoutParams layout = compassView
				.getLayoutParams();
		layout.width = layout.height = (int) (screenWidth * 0.3);
		compassView.setLayoutParams(layout);
		
		ViewGroup.LayoutParams layoutParams = topImage
				.getLayoutParams();
		layoutParams.width = (int) (screenWidth * 0.6);
		topImage.setLayoutParams(layoutParams);

		torchToggle = (ToggleButton) findViewById(R.id.torch_toggle);
		ViewGroup.LayoutParams params = torchToggle
				.getLayoutParams();
		params.width = (int) (screenWidth * 0.3);
		torchToggle.setLayoutParams(params);
		torchToggle.setOnCheckedChangeListener(this);

		View left_icons_layout = findViewById(R.id.left_icons_layout);
		RelativeLayout.LayoutParams left_icons_layoutParams = (RelativeLayout.LayoutParams) left_icons_layout
				.getLayoutParams();
		left_icons_layoutParams.height = (int) (screenHeight * 0.6);
		// The icon columns start 30% down the screen and are 60% tall, so they end at 90% of the
		// height.
		left_icons_layoutParams.topMargin = (int) (FlashUtils.getScreenHeight(this) * 0.3);

		left_icons_layout.setLayoutParams(left_icons_layoutParams);

		View right_icons_layout = findViewById(R.id.right_icons_layout);
		RelativeLayout.LayoutParams right_icons_layoutParams = (RelativeLayout.LayoutParams) right_icons_layout
				.getLayoutParams();
		right_icons_layoutParams.height = (int) (screenHeight * 0.6);
		right_icons_layoutParams.topMargin = (int) (FlashUtils.getScreenHeight(this) * 0.3);

		right_icons_layout.setLayoutParams(right_icons_layoutParams);
		initButtons();
		ledButton = (Button) findViewById(R.id.led_button);
		bothButton = (Button) findViewById(R.id.both_button);
		screenButton = (Button) findViewById(R.id.screen_button);
		screenButton.setSelected(true);
		blinkWheel = (Wheel) findViewById(R.id.wheel_view);
		blinkWheel.setOnScrollListener(this);
		curveView = (CurveView) findViewById(R.id.curve_view);
		ViewGroup.LayoutParams curveViewLayoutParams = curveView
				.getLayoutParams();
		curveViewLayoutParams.width = (int) (screenWidth* 0.6);

		curveView.setLayoutParams(curveViewLayoutParams);
		flameImage = (ImageView) findViewById(R.id.torch_flame);
		brightnessSeekBar = (VerticalSeekBar) findViewById(R.id.seek_bar);
		// Scales the thumb bitmap to a 25 dp square before it is set on the slider.
		int thumbDimens = FlashUtils.dpToPx(25, this);
		BitmapDrawable thumbDrawable = new BitmapDrawable(getResources(),
				Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.seek_thumb), thumbDimens,
						thumbDimens, true));
		brightnessSeekBar.setThumb(thumbDrawable);
		syncBrightnessSlider();
		lightOptionsView = findViewById(R.id.lightOptionsLayout);
		lightGridPopup = (LinearLayout) getLayoutInflater().inflate(
				R.layout.light_grid_popup, null);
		brightnessLayout = (FrameLayout) getLayoutInflater().inflate(
				R.layout.brightness_progress_layout, null);
		cameraContainer = (FrameLayout) findViewById(R.id.cameraContent);
		// Created here but only placed in cameraContent when the toggle is switched on in mode 3.
		cameraView = new CameraView(this);
	}

	/**
	 * Both battery buttons and both texts are looked up before updateBattery, which writes to all
	 * four.
	 */
	private void initButtons() {
		timerButton = (ImageButton) findViewById(R.id.timer_view);
		timerButton.setOnClickListener(this);
		volumeButton = (ImageButton) findViewById(R.id.volume_view);
		volumeButton.setOnClickListener(this);
		optionsButton = (ImageButton) findViewById(R.id.options_2);
		optionsButton.setOnClickListener(this);
		batteryStatusText = (TextView) findViewById(R.id.battery_status_text_view);
		batteryButton = (ImageButton) findViewById(R.id.battery_view);
		batteryStatusText2 = (TextView) findViewById(R.id.battery_status_text_view_2);
		batteryButton2 = (ImageButton) findViewById(R.id.battery_view2_2);
		updateBattery();
		batteryButton.setOnClickListener(this);
		discoButton = (ImageButton) findViewById(R.id.disco_view);

		discoButton.setOnClickListener(this);
		policeButton = (ImageButton) findViewById(R.id.police_view);

		policeButton.setOnClickListener(this);
		candleButton = (ImageButton) findViewById(R.id.candle_view);
		candleButton.setOnClickListener(this);
		timerStatusText = (TextView) findViewById(R.id.timer_status_text_view);
		updateTimerLabel();
		findViewById(R.id.share_view).setOnClickListener(this);
		updateTimerLabel();
	}

	/**
	 * Shows the full configured duration, not the time left; onTick takes over while a countdown
	 * runs. E.g. 300 gives "05:00".
	 */
	private void updateTimerLabel() {
		int totalSeconds = getTimerSeconds();
		if (totalSeconds == -1) {
			timerStatusText.setText("No Timer");
		} else {
			timerStatusText.setText(formatTime(totalSeconds));
		}
	}

	/**
	 * Maps the stored timer index to seconds: 1 to 30, 2 to 60, 3 to 180, 4 to 300, 5 to 600; any
	 * other index gives -1 for no timer.
	 */
	private int getTimerSeconds() {
		int timerIndex = TorchPreferences.getLightTime(
				this);
		int totalSeconds = -1;
		switch (timerIndex) {
		case 1:
			totalSeconds = 30;
			break;
		case 2:
			totalSeconds = 60;
			break;
		case 3:
			totalSeconds = 180;
			break;
		case 4:
			totalSeconds = 5 * 60;
			break;
		case 5:
			totalSeconds = 10 * 60;
			break;
		default:
			break;
		}
		return totalSeconds;
	}

	/**
	 * Stored blink type -1, meaning no blinking, sits at wheel position 10; onScrollEnded applies
	 * the reverse mapping.
	 */
	private void restoreWheel() {
		int index = TorchPreferences.getBlinkType(this);
		index = index == -1 ? 10 : index;
		blinkWheel.setWheelValue(index);
	}

	/**
	 * The listener is detached so setting the position does not fire seek-bar callbacks. Source 1
	 * puts the thumb at max, 0 or 2 at the middle, and anything else at 0, matching the snap
	 * points in onStopTrackingTouch.
	 */
	private void syncBrightnessSlider() {
		int source = TorchPreferences.getLightSource(this);
		brightnessSeekBar.setOnSeekBarChangeListener(null);
		switch (source) {
		case 1:
			brightnessSeekBar.setProgress(brightnessSeekBar.getMax());
			break;
		case 0:
		case 2:
			brightnessSeekBar.setProgress(brightnessSeekBar.getMax() / 2);
			break;
		default:
			brightnessSeekBar.setProgress(0);
			break;
		}
		updateBrightnessButtons();
		brightnessSeekBar.setOnSeekBarChangeListener(this);
	}

	/**
	 * A ClipDrawable level runs from 0 to 10000, so the percent is multiplied by 100. E.g. 45%
	 * gives 4500, showing 45% of the drawable from the bottom in themes 1 and 3 or from the left
	 * in theme 2. Below 30% the warning drawable is used.
	 */
	@TargetApi(16)
	private void updateBattery() {
		int level = (int) FlashUtils.getBatteryLevel(this);
		ClipDrawable batteryDrawable;
		if (lightMode == 1
				|| lightMode == 3) {
		batteryDrawable = new ClipDrawable(getResources().getDrawable(
					level < 30 ? R.drawable.battery_warning	: R.drawable.battery_full),
				Gravity.BOTTOM, ClipDrawable.VERTICAL);				
		
		} else {
			batteryDrawable = new ClipDrawable(getResources().getDrawable(
					level < 30 ? R.drawable.battery_warning2 : R.drawable.battery_full2),
				Gravity.LEFT, ClipDrawable.HORIZONTAL);
		}

		batteryDrawable.setLevel(level * 100);
		batteryDrawable.setAlpha(255);
		batteryDrawable.setDither(true);
		batteryDrawable.setFilterBitmap(true);
		batteryDrawable.setVisible(true, true);

		// setBackground exists only from API 16, hence the runtime check and the older
		// setBackgroundDrawable on earlier releases.
		if (FlashUtils.supportsJellyBean()) {
			batteryButton.setBackground(batteryDrawable);
			// The same drawable instance is used as the background of both battery buttons.
			batteryButton2.setBackground(batteryDrawable);
		} else {
			batteryButton.setBackgroundDrawable(batteryDrawable);
			batteryButton2.setBackgroundDrawable(batteryDrawable);
		}
		batteryStatusText.setText(level + " %");
		batteryStatusText2.setText(level + " %");
	}

	/**
	 * The message appends the package name to the store link constant. If no app can take the
	 * share intent, the exception is caught and nothing is shown.
	 */
	private void shareApp() {
		CharSequence appTitle = getApplication().getApplicationInfo()
				.loadLabel(getPackageManager());
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		String message = "Check out this new LED Flash Light app is ONLY Buddy "
				+ "at your Darkest Hours! \n"
				+ Constants.storeUrl
				+ getPackageName();
		intent.putExtra(Intent.EXTRA_TEXT, message);
		intent.putExtra(Intent.EXTRA_SUBJECT, appTitle + "");
		try {
			startActivity(Intent.createChooser(intent, "Share via"));
		} catch (ActivityNotFoundException e) {

		}
	}

	/**
	 * Same index-to-seconds mapping as getTimerSeconds, returned as a long so startAutoOff
	 * multiplies by 1000 in long arithmetic.
	 */
	private long getTimerDuration() {
		int timerIndex = TorchPreferences.getLightTime(
				this);
		int totalSeconds = -1;
		switch (timerIndex) {
		case 1:
			totalSeconds = 30;
			break;
		case 2:
			totalSeconds = 60;
			break;
		case 3:
			totalSeconds = 180;
			break;
		case 4:
			totalSeconds = 5 * 60;
			break;
		case 5:
			totalSeconds = 10 * 60;
			break;
		default:
			break;
		}
		return totalSeconds;
	}

	private void openScreenLightActivity() {
		startActivity(new Intent(this, ScreenLightActivity.class));
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * In theme 3, switching on adds the camera view and starts the countdown. Elsewhere source 3
	 * opens only the screen light, source 2 opens it and powers the flash with no countdown, and
	 * any other source powers the flash and starts the countdown. Switching off stops the
	 * countdown and resets the label.
	 */
	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		if (lightMode == 3) {
			if (checked) {			
				cameraContainer.addView(cameraView);
				startAutoOff();
			} else {
				cameraContainer.removeView(cameraView);
				CountdownManager	timerTask = CountdownManager
							.getInstance();
				timerTask.clearListeners();
				timerTask.stop();
				updateTimerLabel();
			}
		} else {
			int source =TorchPreferences.getLightSource(this);
			if (checked) {

				if (source == 3) {
					openScreenLightActivity();
				} else if (source == 2) {
					openScreenLightActivity();
					setFlashPower(true);
				} else {
					setFlashPower(true);
					startAutoOff();
				}
			} else {

				setFlashPower(false);
				CountdownManager timerTask = CountdownManager
						.getInstance();
				timerTask.clearListeners();
				timerTask.stop();
				updateTimerLabel();
			}
		}
	}

	/**
	 * Splits the range into thirds with integer division. E.g. max 100: 0 to 33 selects screen, 34
	 * to 66 both, and 67 to 100 LED.
	 */
	private void updateBrightnessButtons() {
		int progress = brightnessSeekBar.getProgress();
		if (progress <= (brightnessSeekBar.getMax() / 3)) {
			screenButton.setSelected(true);
			ledButton.setSelected(false);
			bothButton.setSelected(false);
		} else if (progress > (brightnessSeekBar.getMax() / 3)
				&& progress <= (brightnessSeekBar.getMax() / 3) * 2) {

			bothButton.setSelected(true);
			ledButton.setSelected(false);
			screenButton.setSelected(false);

		} else {

			ledButton.setSelected(true);
			bothButton.setSelected(false);
			screenButton.setSelected(false);

		}
	}

	/**
	 * Routes each tracked button by view id; ids not listed fall through to default and do
	 * nothing.
	 */
	@Override
	public void onClick(View button) {
		switch (button.getId()) {
		case R.id.timer_view:
			showTimerPopup(button);
			break;
		case R.id.volume_view:
			updateVolumeIcon(true);
			break;
		case R.id.options_2:
			if(ledUnavailable){
               Toast.makeText(this, "The LED Feature is not available in your device", Toast.LENGTH_LONG).show();
			}
			else{
				showLightSourcePopup(button);
			}
			break;
		case R.id.disco_view:
			FlashUtils.stopFlashService(getApplicationContext());
			// The listener is still attached, so this setChecked also runs the off branch of
			// onCheckedChanged, which stops the countdown.
			torchToggle.setChecked(false);
			Intent intentDisco = new Intent(button.getContext(), EffectsActivity.class);
			intentDisco.putExtra("effect_type", 2);
			startActivity(intentDisco);
			break;
		case R.id.police_view:
			FlashUtils.stopFlashService(getApplicationContext());
			torchToggle.setChecked(false);
			Intent intentPolice = new Intent(button.getContext(), EffectsActivity.class);
			intentPolice.putExtra("effect_type", 1);
			startActivity(intentPolice);
			break;
		case R.id.settings:
			Intent intentSettings = new Intent(this,
					TorchSettingsActivity.class);
			startActivity(intentSettings);
			break;
		case R.id.share_view:
			shareApp();
			break;
		case R.id.candle_view:
			// The candle screen needs OpenGL ES 2; without it only a dialog is shown.
			boolean openGlAvailable = FlashUtils
					.supportsOpenGlEs2(getApplicationContext());
			if (openGlAvailable) {
				torchToggle.setChecked(false);
				Intent intentCandle = new Intent(button.getContext(), CandleActivity.class);
				intentCandle.putExtra("effect_type", 3);
				startActivity(intentCandle);
			} else {
				showUnsupportedDialog();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Turns the flash off, cancels the battery task, detaches from the countdown, stores the flash
	 * as off and tells widgets to refresh. It also releases the click sound, and only then
	 * rebuilds the notification.
	 */
	@Override
	protected void onDestroy() {
		setFlashPower(false);
		handler.removeCallbacks(batteryRefreshTask);
		CountdownManager.getInstance().removeListener(this);
		TorchPreferences.setFlashLightStatus(
				getApplicationContext(), false);
		this.sendBroadcast(new Intent(
				"com.prideno.torchlight.action.UPDATE_WIDGET_UI"));
		Log.i(logTag, "onDestroy() called in " + this.getClass().getName());
		if (switchSound != null) {
			switchSound.release();
			switchSound = null;
		}

		TorchPreferences.setRunningActivity(this, 0);
		FlashUtils.updateWidgets(getApplicationContext());
		
		FlashUtils.stopWidgetService(this);
		
		FlashUtils.showForegroundNotification(this,
				TorchPreferences.hasCamera(this), TorchPreferences.isFlashLightOn(this),
				TorchPreferences.getRunningActivity(this));
		
		super.onDestroy();
	}

	@Override
	public void onDetachedFromWindow() {

		super.onDetachedFromWindow();
	}

	/**
	 * unregisterReceiver throws if the receiver is not registered, so this relies on onResume
	 * having registered it.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		unregisterSensors();
		unregisterReceiver(flashReceiver);
		flashReceiver = null;
	
	}

	@Override
	public void onProgressChanged(SeekBar seekbar, int progress,
			boolean fromUser) {
		updateBrightnessButtons();
	}

	/**
	 * When the theme changed in settings, the activity finishes and starts a fresh copy, but the
	 * rest of this method still runs. A stored "on" restarts the flash service and forces the LED
	 * source, which syncBrightnessSlider then shows at max. A running countdown is rejoined only
	 * while the flash is on; otherwise it is stopped.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		updateCompass();
		handleNoLed();
		if (lightMode != TorchPreferences
				.getTorchTheme(this)) {
			finish();
			startActivity(new Intent(this, this.getClass()));
		}
		registerSensors();
		registerFlashReceiver();
		updateVolumeIcon(false);
		boolean on = TorchPreferences.isFlashLightOn(this);
		Log.i("TorchLightActivity", "flash status " + on);
		syncToggle(on);
		runFlashUpdate(on);
		if (on) {
			startFlashService(false);
			TorchPreferences.setLightSource(this, 1);
		}
		syncBrightnessSlider();
		CountdownManager timerTask = CountdownManager
				.getInstance();
		if (timerTask.isRunning()) {
			if (on) {
				timerTask.addListener(this);
			} else {
				timerTask.stop();
				updateTimerLabel();
			}
		} else {
			updateTimerLabel();
		}
		// If the camera view is still attached, the theme-3 light is on, so the toggle is checked
		// again without triggering onCheckedChanged.
		if (cameraContainer != null
				&& cameraContainer.indexOfChild(cameraView) != -1) {
			torchToggle.setOnCheckedChangeListener(null);
			torchToggle.setChecked(true);
			torchToggle.setOnCheckedChangeListener(this);
		}
		
		System.out.println("TorchLightActivity.onResume()" + "hasFlashlightFeature  " + TorchPreferences.hasCamera(this));
	}

	/**
	 * Uses the UI delay rate, enough for a smooth compass dial.
	 */
	private void registerSensors() {
		if (hasSensors()) {
			sensorManager.registerListener(this, magneticSensor,
					SensorManager.SENSOR_DELAY_UI);
			sensorManager.registerListener(this, accelerometerSensor,
					SensorManager.SENSOR_DELAY_UI);
		}
	}

	/**
	 * Each event updates only its own sensor's copy, and the heading is recomputed from both.
	 * getRotationMatrix returns false when the gravity reading is too small, e.g. in free fall.
	 * The azimuth in radians is negated so the dial turns against the heading, e.g. facing east at
	 * pi/2 sets -90 degrees.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		switch (event.sensor.getType()) {
		case Sensor.TYPE_ACCELEROMETER:
			for (int i = 0; i < 3; i++) {
				accelerometerValues[i] = event.values[i];
			}
			break;

		case Sensor.TYPE_MAGNETIC_FIELD:
			for (int i = 0; i < 3; i++) {
				magnetometerValues[i] = event.values[i];
			}
			break;
		}
		boolean availableMatrix = SensorManager.getRotationMatrix(
				rotationMatrix, inclinationMatrix, accelerometerValues,
				magnetometerValues);

		if (availableMatrix) {
			SensorManager.getOrientation(rotationMatrix, orientationValues);
			compassView
					.setAngle((float) Math.toDegrees(-orientationValues[0]));
		}
	}
	
	private void unregisterSensors() {
		if (hasSensors()) {
			sensorManager.unregisterListener(this, magneticSensor);
			sensorManager.unregisterListener(this, accelerometerSensor);
		}
	}

	/**
	 * Informs the user that the device lacks OpenGL ES 2 for the candle effect; the Ok button is
	 * handled by TorchDialogDismissListener.
	 */
	private void showUnsupportedDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setMessage("Your Device does not support this feature");

		dialogBuilder.setPositiveButton("Ok", new TorchDialogDismissListener(this));
		dialogBuilder.setTitle(null);

		AlertDialog dialog = dialogBuilder.create();
		dialog.show();
	}

	/**
	 * Called when the countdown ends. Unchecking with the listener attached also runs the off
	 * branch of onCheckedChanged, so the flash-off and timer reset happen on both paths.
	 */
	@Override
	public void onFinished() {
		torchToggle.setChecked(false);
		FlashUtils.stopFlashService(this);
		updateTimerLabel();
		CountdownManager.getInstance().removeListener(this);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * With max 100, a release at 50 is above 33 and at most 66, so the thumb snaps to 50 and the
	 * source becomes 2 (both). While the torch is on, source 3 turns the flash off and opens the
	 * screen light, source 2 keeps the flash on and opens it, and source 1 keeps only the flash.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		VerticalSeekBar slider = (VerticalSeekBar) seekBar;
		int progress = slider.getProgress(), target = progress,
				source;

		// snap to one of three positions: screen, both, LED
		if (progress <= (slider.getMax() / 3)) {
			target = 0;
			source = 3;
		} else if (progress > (slider.getMax() / 3)
				&& progress <= (slider.getMax() / 3) * 2) {
			target = slider.getMax() / 2;
			source = 2;
		} else {
			target = slider.getMax();
			source = 1;
		}

		slider.setProgress(target);
		updateBrightnessButtons();

		TorchPreferences.setLightSource(this, source);

		if (torchToggle.isChecked()) {

			if (source == 3) {
				setFlashPower(false);
				openScreenLightActivity();
			} else {
				setFlashPower(true);
				if (source == 2) {
					openScreenLightActivity();
				}
			}
		}

	}

	/**
	 * Integer division drops the partial second, e.g. 179500 ms gives 179 and "02:59".
	 */
	@Override
	public void onTick(long millisUntilFinished) {
		int remainingSeconds = (int) (millisUntilFinished / 1000);
		timerStatusText.setText(formatTime(remainingSeconds));
	}

	/**
	 * The wheel is reset from the stored blink type each time the window regains focus, e.g. after
	 * a popup or another activity closes.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (hasWindowFocus) {
			restoreWheel();
		}
	}

	@Override
	public void onScrollStarted(Wheel wheel, float value, int position) {
	}

	@Override
	public void onScrollChanged(Wheel wheel, float value, int position) {
	}

	/**
	 * The position argument is replaced by the wheel's own value, and position 10 is stored as -1.
	 * The click sound plays only when the value actually changed and volume is on. A running flash
	 * is restarted with blinkUpdated true so it picks up the new pattern.
	 */
	@Override
	public void onScrollEnded(Wheel wheel, float value, int newPosition) {
		newPosition = wheel.getWheelValue();
		if (newPosition == 10) {
			newPosition = -1;
		}

		if (newPosition != TorchPreferences
				.getBlinkType(this)) {
			if (TorchPreferences.isVolumeOn(this)) {
				if (switchSound != null) {
					switchSound.start();
				}
			}
		}
		TorchPreferences.setBlinkType(this,
				newPosition);
		if (TorchPreferences.isFlashLightOn(this)) {
			startFlashService(true);
		}
	}
	
	/**
	 * Not cancelable, so a back press or an outside touch does not close it; it is 80% of the
	 * screen width, and its three options share one RateDialogListener.
	 */
	private void showRateDialog() {
		final Dialog rateDialog = new Dialog(this);
		rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		rateDialog.setContentView(R.layout.dialog_rate_us);
		rateDialog.setCancelable(false);
		WindowManager.LayoutParams params = rateDialog.getWindow().getAttributes();
		params.width = (int) (FlashUtils.getScreenWidth(this) * 0.8);
		rateDialog.getWindow().setAttributes(params);
		RateDialogListener dialogListener = new RateDialogListener(this, rateDialog);
		rateDialog.findViewById(R.id.rateNowTv).setOnClickListener(dialogListener);
		rateDialog.findViewById(R.id.laterTv).setOnClickListener(dialogListener);
		rateDialog.findViewById(R.id.needToImproveTv).setOnClickListener(dialogListener);
		rateDialog.show();
	}

}
