/*
 * Shows a full-screen coloured light that can glow steadily or blink, with a top bar that opens
 * brightness, colour and light-source panels. onCreate reads the blink type, colour index and
 * brightness from TorchPreferences and, when a light time is set, starts or joins the shared
 * CountdownManager countdown, whose onTick and onFinished callbacks update the timer text and
 * close the screen. onResume registers the status receiver, applies the flash mode and wires the
 * bar buttons, and onPause undoes the receiver. At most one panel is tracked through optionsView
 * and optionsShown; back, touch and pause remove it. The static accessors let listener classes in
 * another package read and change the private state.
 */
package com.prideno.torchlight.ui.activities;

import android.annotation.TargetApi;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prideno.torchlight.R;

import unnamed.BlinkAnimationListener;
import unnamed.BrightnessSeekBarListener;
import unnamed.Constants;
import unnamed.CountdownListener;
import unnamed.CountdownManager;
import unnamed.FlashUtils;
import unnamed.ScreenLightClickListener;
import unnamed.ScreenLightCountDownTimer;
import unnamed.ScreenLightStatusReceiver;
import unnamed.TorchPreferences;

public class ScreenLightActivity extends BaseTorchLightActivity implements CountdownListener {

	/**
	 * Blink type from preferences: -1 selects the alpha animations, 1 the fixed 500 ms blink, and
	 * any other value is passed on as a blink rate.
	 */
	private int flashMode;
	private boolean fromWidget;
	/**
	 * Built once in the constructor so the same instance is registered in onResume and
	 * unregistered in onPause.
	 */
	private ScreenLightStatusReceiver statusReceiver;
	private int lightSource;

	// left Bar Menu handling
	private ImageView brightButton, colorButton, screenImageView, menuButton;
	private TextView timerTextView, progressTextView;
	private View optionsView, ledOptionLayout, bothOptionLayout,
			screenOptionLayout;
	/**
	 * True while a panel is attached to parentLayout; back, touch and pause only remove a panel
	 * when this is set.
	 */
	private boolean optionsShown = false;

	// inflater
	private LayoutInflater layoutInflater;

	// Brightness
	private SeekBar brightBar;

	// Utils
	private RelativeLayout parentLayout;

	// Colors
	private ImageView colorSwatch1, colorSwatch2, colorSwatch3, colorSwatch4,
			colorSwatch5, colorSwatch6, colorSwatch7, colorSwatch8;
	private ScreenLightCountDownTimer countDownTimer;
	private Animation fadeInAnimation, pulseAnimation, fadeOutAnimation;

	/**
	 * ARGB colour taken from Constants.themeColors by the stored colour index; used as the steady
	 * background and as the first frame of each blink.
	 */
	private int screenColor;
	/**
	 * Brightness percentage shown on the seek bar; read from preferences in onCreate and written
	 * back by the seek bar listener through setBrightnessProgress.
	 */
	private int brightnessProgress;

	/**
	 * constructor
	 */

	public ScreenLightActivity() {
		statusReceiver = new ScreenLightStatusReceiver(this, null);
	}

	/**
	 * accessors used by the listeners
	 */

	public static TextView getTimerTextView(ScreenLightActivity activity) {
		return activity.timerTextView;
	}

	/**
	 * Lets the countdown display reuse the same mm:ss formatting as onTick.
	 */
	public static String formatTime(ScreenLightActivity activity, int seconds) {
		return activity.formatSeconds(seconds);
	}

	public static View getOptionsView(ScreenLightActivity activity) {
		return activity.optionsView;
	}

	public static void selectScreenColor(ScreenLightActivity activity, int selectedColor) {
		activity.applyScreenColor(selectedColor);
	}

	public static void hideOptions(ScreenLightActivity activity) {
		activity.removeOptionsView();
	}

	public static void markLightSource(ScreenLightActivity activity, int lightSource) {
		activity.selectLightSourceLabel(lightSource);
	}

	public static void openBrightOptions(ScreenLightActivity activity) {
		activity.showBrightOptions();
	}

	public static void setBrightnessProgress(ScreenLightActivity activity, int progress) {
		activity.brightnessProgress = progress;
	}

	public static void openColorOptions(ScreenLightActivity activity) {
		activity.showColorOptions();
	}

	public static void openFlashOptions(ScreenLightActivity activity) {
		activity.showFlashOptions();
	}

	public static boolean isFromWidget(ScreenLightActivity activity) {
		return activity.fromWidget;
	}

	public static Animation getFadeInAnimation(ScreenLightActivity activity) {
		return activity.fadeInAnimation;
	}

	public static ImageView getScreenImageView(ScreenLightActivity activity) {
		return activity.screenImageView;
	}

	public static Animation getPulseAnimation(ScreenLightActivity activity) {
		return activity.pulseAnimation;
	}

	public static Animation getFadeOutAnimation(ScreenLightActivity activity) {
		return activity.fadeOutAnimation;
	}

	public static TextView getProgressTextView(ScreenLightActivity activity) {
		return activity.progressTextView;
	}

	public static int getBrightnessProgress(ScreenLightActivity activity) {
		return activity.brightnessProgress;
	}

	/**
	 * Minutes come from integer division and are not capped, e.g. 185 gives "03:05" and 6000 gives
	 * "100:00".
	 */
	private String formatSeconds(int seconds) {
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * Maps the light-time setting 1 to 5 onto 30, 60, 180, 300 or 600 seconds; any other setting
	 * keeps -1, which onCreate reads as no countdown.
	 */
	private int getTimerSeconds() {
		int seconds = -1;
		switch (TorchPreferences.getLightTime(this)) {
		case 1:
			seconds = 30;
			break;
		case 2:
			seconds = 60;
			break;
		case 3:
			seconds = 180;
			break;
		case 4:
			seconds = 300;
			break;
		case 5:
			seconds = 600;
			break;
		}
		return seconds;

	}

	/**
	 * UI methods
	 */

	@TargetApi(16)
	private void startScreenBlink(int blinkRate) {

		// Each frame lasts 1000 / blinkRate ms, e.g. 4 gives 250 ms per frame. Zero or negative
		// values skip the division and show a steady colour.
		if (blinkRate > 0) {

			AnimationDrawable animation = new AnimationDrawable();
			Drawable back = new ColorDrawable(screenColor);
			Drawable fore = new ColorDrawable(Color.BLACK);

			// Integer division truncates, so a rate of 3 gives 333 ms frames.
			animation.addFrame(back, 1000 / blinkRate);
			animation.addFrame(fore, 1000 / blinkRate);

			// setBackground exists only from API 16; older devices take the deprecated
			// setBackgroundDrawable, and @TargetApi keeps lint quiet about the newer call.
			if (FlashUtils.supportsJellyBean()) {
				screenImageView.setBackground(animation);
			} else {
				screenImageView.setBackgroundDrawable(animation);
			}
			// Not one-shot, so the two frames loop until the background is replaced by the next
			// applyFlashMode call.
			animation.setOneShot(false);
			animation.start();

		} else {
			screenImageView.setBackgroundColor(screenColor);
		}
	}

	/**
	 * Must run after setContentView; the swatches, seek bar and light-source rows are found later
	 * because they live in the panels inflated on demand.
	 */
	private void findViews() {

		screenImageView = (ImageView) findViewById(R.id.screenImageView);
		screenImageView.setBackgroundColor(screenColor);

		// top bar menu
		brightButton = (ImageView) findViewById(R.id.brightButton);
		colorButton = (ImageView) findViewById(R.id.colorButton);
		menuButton = (ImageView) findViewById(R.id.menuButton);
		timerTextView = (TextView) findViewById(R.id.timerTextView);
		parentLayout = (RelativeLayout) findViewById(R.id.parent);
		layoutInflater = getLayoutInflater();

	}

	/**
	 * All three markers are hidden first so only one shows; a source outside 1 to 3 leaves all of
	 * them hidden. The ids are searched in the whole window, including the attached panel.
	 */
	private void selectLightSourceLabel(int lightSource) {

		System.out
				.println("ScreenLightActivity.setSelectedMenuTextView() light source "
						+ lightSource);
		View ledTextView = findViewById(R.id.ledTextViewul);
		View bothTextView = findViewById(R.id.bothTextViewul);
		View screenTextView = findViewById(R.id.screenTextViewul);
		ledTextView.setVisibility(View.GONE);
		bothTextView.setVisibility(View.GONE);
		screenTextView.setVisibility(View.GONE);

		switch (lightSource) {
		case 1:
			ledTextView.setVisibility(View.VISIBLE);

			break;
		case 2: {
			bothTextView.setVisibility(View.VISIBLE);
			break;
		}
		case 3: {
			screenTextView.setVisibility(View.VISIBLE);
			break;
		}
		}
	}

	// -1 runs the alpha animations, 1 blinks at a fixed rate,
	// any other value is used as the blink rate
	private void applyFlashMode() {

		// Called from onResume and after every colour change, because each blink drawable captures
		// screenColor when it is built.
		switch (flashMode) {
		case -1:
			setupBlinkAnimations();
			break;

		case 1:
			startColorBlink();
			break;
		default:
			startScreenBlink(flashMode);

		}
	}

	/**
	 * Clears every swatch before selecting one, so a position outside 0 to 7 leaves none selected;
	 * the swatch fields are only set once showColorOptions has run.
	 */
	private void selectColorSwatch(int position) {

		colorSwatch1.setSelected(false);
		colorSwatch2.setSelected(false);
		colorSwatch3.setSelected(false);
		colorSwatch4.setSelected(false);
		colorSwatch5.setSelected(false);
		colorSwatch6.setSelected(false);
		colorSwatch7.setSelected(false);
		colorSwatch8.setSelected(false);

		switch (position) {
		case 0:
			colorSwatch1.setSelected(true);
			break;
		case 1:
			colorSwatch2.setSelected(true);
			break;
		case 2:
			colorSwatch3.setSelected(true);
			break;
		case 3:
			colorSwatch4.setSelected(true);
			break;
		case 4:
			colorSwatch5.setSelected(true);
			break;
		case 5:
			colorSwatch6.setSelected(true);
			break;
		case 6:
			colorSwatch7.setSelected(true);
			break;
		case 7:
			colorSwatch8.setSelected(true);
			break;
		}

	}

	/**
	 * Only the fade-in is started here; the pulse and fade-out are built and kept in fields,
	 * reachable through getPulseAnimation and getFadeOutAnimation. Each alpha change lasts 1 ms
	 * after a 1000 or 2000 ms start offset, so the light switches almost instantly rather than
	 * fading.
	 */
	private void setupBlinkAnimations() {

		screenImageView.setBackgroundColor(screenColor);

		BlinkAnimationListener animListener = new BlinkAnimationListener(this, false);

		// fade in
		fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
		fadeInAnimation.setDuration(1);
		fadeInAnimation.setStartOffset(1000);
		fadeInAnimation.setRepeatCount(2);
		screenImageView.startAnimation(fadeInAnimation);
		// The listener is attached after startAnimation; the 1000 ms start offset means it is in
		// place before the first repeat begins.
		fadeInAnimation.setAnimationListener(animListener);

		// pulse
		pulseAnimation = new AlphaAnimation(0.0f, 1.0f);
		pulseAnimation.setDuration(1);
		pulseAnimation.setStartOffset(2000);
		pulseAnimation.setRepeatCount(3);
		pulseAnimation.setAnimationListener(animListener);

		// fade out
		fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
		fadeOutAnimation.setDuration(1);
		fadeOutAnimation.setStartOffset(1000);
		fadeOutAnimation.setRepeatCount(Animation.INFINITE);
		fadeOutAnimation.setRepeatMode(Animation.RESTART);

	}

	@TargetApi(16)
	private void startColorBlink() {

		// Fixed 500 ms per frame, one colour-then-black cycle per second, independent of the
		// stored blink rate.
		AnimationDrawable animation = new AnimationDrawable();
		Drawable back = new ColorDrawable(screenColor);
		Drawable fore = new ColorDrawable(Color.BLACK);

		animation.addFrame(back, 500);
		animation.addFrame(fore, 500);

		if (FlashUtils.supportsJellyBean()) {
			screenImageView.setBackground(animation);
		} else {
			screenImageView.setBackgroundDrawable(animation);
		}
		animation.setOneShot(false);
		animation.start();

	}

	/**
	 * menu options manipulation
	 */

	private void removeOptionsView() {

		// Resets all three bar buttons to their unfocused icons and the dark grey 0xFF323232
		// whichever panel was open, then clears the panel state.
		parentLayout.removeView(optionsView);
		optionsView = null;
		optionsShown = false;
		brightButton.setImageResource(R.drawable.brightness);

		brightButton.setBackgroundColor(0xFF323232);

		colorButton.setImageResource(R.drawable.coclor_unfocu);

		colorButton.setBackgroundColor(0xFF323232);

		menuButton.setImageResource(R.drawable.more_unfocus);

		menuButton.setBackgroundColor(0xFF323232);

	}

	private void showBrightOptions() {
		// Inflated with a null parent, so its layout comes only from lParams, whose height is
		// pinned to the sreenlight_bottom_height dimension.
		optionsView = layoutInflater.inflate(
				R.layout.screen_light_bright_layout, null);

		float actionBarHeight = getResources().getDimension(
				R.dimen.sreenlight_bottom_height);

		brightBar = (SeekBar) optionsView.findViewById(R.id.brightBar);

		progressTextView = (TextView) optionsView
				.findViewById(R.id.progressTextView);

		// The bar starts at the stored percentage, and the listener is invoked once by hand with
		// fromUser true so the current level is applied at once, not only after the first drag.
		brightBar.setProgress(brightnessProgress);
		progressTextView.setText(brightBar.getProgress() + "%");

		brightBar.setOnSeekBarChangeListener(new BrightnessSeekBarListener(this));
		new BrightnessSeekBarListener(this).onProgressChanged(brightBar,brightBar.getProgress(), true);

		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		lParams.height = (int) actionBarHeight;
		// Placing the panel above the footer keeps the bottom bar visible.
		lParams.addRule(RelativeLayout.ABOVE, R.id.footer);
		parentLayout.addView(optionsView, lParams);
		optionsShown = true;

	}

	private void showColorOptions() {

		optionsView = layoutInflater.inflate(R.layout.screen_light_color_layout,
				null);

		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lParams.addRule(RelativeLayout.ABOVE, R.id.footer);

		parentLayout.addView(optionsView, lParams);
		optionsShown = true;

		// Looked up through the activity after addView, so the panel must already be attached or
		// these lookups find nothing.
		colorSwatch1 = (ImageView) findViewById(R.id.btn1);
		colorSwatch2 = (ImageView) findViewById(R.id.btn2);
		colorSwatch3 = (ImageView) findViewById(R.id.btn3);
		colorSwatch4 = (ImageView) findViewById(R.id.btn4);
		colorSwatch5 = (ImageView) findViewById(R.id.btn5);
		colorSwatch6 = (ImageView) findViewById(R.id.btn6);
		colorSwatch7 = (ImageView) findViewById(R.id.btn7);
		colorSwatch8 = (ImageView) findViewById(R.id.btn8);

		selectColorSwatch(TorchPreferences.getColor(this));

		// One shared listener serves all eight swatches.
		ScreenLightClickListener clickListener = new ScreenLightClickListener(
				this);

		colorSwatch1.setOnClickListener(clickListener);
		colorSwatch2.setOnClickListener(clickListener);
		colorSwatch3.setOnClickListener(clickListener);
		colorSwatch4.setOnClickListener(clickListener);
		colorSwatch5.setOnClickListener(clickListener);
		colorSwatch6.setOnClickListener(clickListener);
		colorSwatch7.setOnClickListener(clickListener);
		colorSwatch8.setOnClickListener(clickListener);

	}

	private void applyScreenColor(int selectedColor) {

		// The index goes straight into Constants.themeColors, so it must be within that array.
		screenColor = Constants.themeColors[selectedColor];
		// Re-applying the flash mode rebuilds the background with the new colour before the swatch
		// and the stored index are updated.
		applyFlashMode();

		selectColorSwatch(selectedColor);

		TorchPreferences.setColor(this, selectedColor);
	}

	private void showFlashOptions() {

		optionsView = layoutInflater.inflate(
				R.layout.screen_light_flash_type_layout, null);

		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lParams.addRule(RelativeLayout.ABOVE, R.id.footer);

		parentLayout.addView(optionsView, lParams);

		ledOptionLayout = optionsView.findViewById(R.id.ledTextViewLayout);
		bothOptionLayout = optionsView.findViewById(R.id.bothTextViewLayout);
		screenOptionLayout = optionsView
				.findViewById(R.id.screenTextViewLayout);

		ScreenLightClickListener clickListener = new ScreenLightClickListener(
				this);

		ledOptionLayout.setOnClickListener(clickListener);
		bothOptionLayout.setOnClickListener(clickListener);
		screenOptionLayout.setOnClickListener(clickListener);

		// Opening this panel overwrites the stored light source from the flash state: 2 when the
		// flash is on, 3 when off, and the marker is then drawn from that value.
		if (TorchPreferences.isFlashLightOn(this)) {
			TorchPreferences.setLightSource(this, 2);
		} else {
			TorchPreferences.setLightSource(this, 3);
		}

		selectLightSourceLabel(TorchPreferences.getLightSource(this));

		optionsShown = true;
	}

	private void setupClickListeners() {

		// Runs on every onResume, replacing the previous listener on each bar button.
		ScreenLightClickListener clickListener = new ScreenLightClickListener(
				this);
		brightButton.setOnClickListener(clickListener);
		colorButton.setOnClickListener(clickListener);
		menuButton.setOnClickListener(clickListener);
	}

	@Override
	public void onBackPressed() {
		// The first back press only closes an open panel; the screen is left on a later press.
		if (optionsShown) {
			removeOptionsView();
		} else {

			int lightSource = TorchPreferences.getLightSource(this);
			// Source 2 is stepped down to 1; source 3 stops the shared countdown and drops its
			// listeners before leaving.
			if (lightSource == 2) {

				TorchPreferences.setLightSource(this, 1);
			} else if (lightSource == 3) {
				CountdownManager manager = CountdownManager.getInstance();
				manager.clearListeners();
				manager.stop();
			}
			// Resets the running-activity flag, then refreshes the widgets and stops the widget
			// service so they no longer reflect this screen.
			TorchPreferences.setRunningActivity(this, 0);
			FlashUtils.updateWidgets(this);
			FlashUtils.stopWidgetService(this);
			super.onBackPressed();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Must be requested before any content is set, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_screen_light);

		findViews();
		flashMode = TorchPreferences.getBlinkType(this);
		screenColor = Constants.themeColors[TorchPreferences.getColor(this)];

		brightnessProgress = TorchPreferences.getBrightness(this);
		FlashUtils.setScreenBrightness(brightnessProgress, this);

		// A -1 from getTimerSeconds means no time limit and no countdown is started.
		if (getTimerSeconds() != -1) {
			CountdownManager manager = CountdownManager.getInstance();

			// A countdown already running is joined; otherwise any old one is stopped and cleared
			// and a new one starts with one-second ticks, e.g. 180 s becomes 180000 ms.
			if (manager.isRunning()) {
				manager.addListener(this);
			} else {
				manager.stop();
				manager.clearListeners();
				manager.addListener(this);
				manager.start(getTimerSeconds() * 1000, 1000);
			}
		}

		if (!TorchPreferences.hasCamera(this)) {

			menuButton.setVisibility(View.GONE);
		}

		Bundle extras = getIntent().getExtras();
		// Extras come from a launch that passes the widget flag and a light source; source 3, or
		// no extras at all, marks the running activity as 2.
		if (extras != null) {
			fromWidget = extras.getBoolean("from_widget");
			lightSource = extras.getInt("light_source");
			TorchPreferences.setLightSource(this, lightSource);
			if (lightSource == 3) {
				TorchPreferences.setRunningActivity(this, 2);
			}
		} else {
			TorchPreferences.setRunningActivity(this, 2);
		}

	}

	@Override
	protected void onDestroy() {
		if (countDownTimer != null)
			countDownTimer.cancel();
		// Detaches from the singleton so it stops calling back into this finished activity.
		CountdownManager.getInstance().removeListener(this);
		TorchPreferences.setRunningActivity(this, 0);
		FlashUtils.updateWidgets(getApplicationContext());
		FlashUtils.stopWidgetService(this);
		super.onDestroy();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the registration in onResume; registering elsewhere would break this
		// pairing.
		unregisterReceiver(statusReceiver);

		// A panel is not kept across pause; its views are detached and rebuilt when reopened.
		if (optionsShown) {
			removeOptionsView();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Status broadcasts arrive only while the activity is resumed.
		registerReceiver(statusReceiver, new IntentFilter("com.prideno.torchlight.action.ACTION_FLASH_TOGGLE_ON_OFF"));
		applyFlashMode();
		setupClickListeners();
		TorchPreferences.setRunningActivity(this, 2);

		FlashUtils.updateWidgets(getApplicationContext());
		FlashUtils.startWidgetService(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Any touch not consumed by a child view closes the open panel.
		if (optionsShown) {
			removeOptionsView();
		}

		return super.onTouchEvent(event);
	}

	@Override
	public void onFinished() {
		// When the countdown ends, this listener is detached, the flash service stopped and the
		// screen closed.
		CountdownManager.getInstance().removeListener(this);
		FlashUtils.stopFlashService(getApplicationContext());
		finish();

	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Truncates to whole seconds, e.g. 179999 ms gives 179 s and "02:59 Min".
		int seconds = (int) (millisUntilFinished / 1000);
		timerTextView.setText(formatSeconds(seconds) + " Min");
	}

}
