/*
 * Drives the app start and the main torch screen through their own views, with Robolectric
 * recording service starts, stops, activity starts and broadcasts instead of running them. Tests
 * build FlashLightService by hand from a recorded start intent and feed it later intents, then
 * poll reflected FlashCamera state until the torch is lit on real time. Every activity opened
 * through open() is torn down after the test, and TestDevice is reset both before and after. Touch
 * helpers replay finger paths with chosen timing, and animate steps the main looper until the
 * wheel settles.
 */
package com.prideno.torchlight;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ClipDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.prideno.torchlight.flashlight.FlashLightService;
import com.prideno.torchlight.receiver.FlashBigWidget;
import com.prideno.torchlight.receiver.FlashSmallWidget;
import com.prideno.torchlight.receiver.WidgetFlashReceiver;
import com.prideno.torchlight.ui.activities.CandleActivity;
import com.prideno.torchlight.ui.activities.EffectsActivity;
import com.prideno.torchlight.ui.activities.ScreenLightActivity;
import com.prideno.torchlight.ui.activities.TorchLightActivity;
import com.prideno.torchlight.ui.activities.TorchSettingsActivity;

import it.sephiroth.android.wheel.view.Wheel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.Constants;
import unnamed.FlashCamera;
import unnamed.TorchPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app start and the main torch screen, driven through its own views. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * Cast to TorchLightApplication where a test reruns onCreate to repeat the flash probe.
	 */
	private final Application app = TestDevice.app();
	/**
	 * Holds every controller built through open(), so that tearDown can end each activity. A
	 * controller built elsewhere must be added by hand, as the theme test does with its restarted
	 * screen.
	 */
	private final List<ActivityController<TorchLightActivity>> opened = new ArrayList<>();

	@Before
	public void setUp() {
		TestDevice.reset();
		TestDevice.battery(80, 100);
	}

	@After
	public void tearDown() {
		for (ActivityController<TorchLightActivity> controller : opened) {
			// Follows the lifecycle order, because the controller expects pause before stop and
			// stop before destroy.
			controller.pause().stop().destroy();
		}
		TestDevice.reset();
	}

	private ActivityController<TorchLightActivity> open() {
		// setup() takes the activity through create, start, resume and first layout, so its views
		// have sizes before the test touches them.
		ActivityController<TorchLightActivity> controller = Robolectric.buildActivity(TorchLightActivity.class).setup();
		opened.add(controller);
		return controller;
	}

	private TorchLightActivity start() {
		return open().get();
	}

	static void idle() {
		// Runs the tasks already due on the main looper without moving the clock, which delivers
		// posted UI updates and broadcasts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idleFor(Duration duration) {
		// Moves the clock forward by the duration and runs each task as it falls due, which is how
		// the timer and battery refresh are stepped.
		shadowOf(Looper.getMainLooper()).idleFor(duration);
	}

	/** Runs the main looper a frame at a time, so that a scroll that reposts itself moves on. */
	private static void animate() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Capped at 300 frames, about 4.8 s of looper time, so that a scroll that keeps reposting
		// itself cannot hang the test.
		for (int i = 0; i < 300 && !looper.isIdle(); i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			looper.runOneTask();
		}
	}

	/** A finger moved from (x0, y) to (x1, y) in 40 ms, then lifted at once (a fling) or held still. */
	private static void drag(View view, float x0, float x1, float y, boolean fling) {
		long t = SystemClock.uptimeMillis();
		// All events share the down time t. Only the event times are made up, and the clock itself
		// is not moved.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
		for (int i = 1; i <= 4; i++) {
			// Four moves at 10 ms steps bring the finger to x1 by t + 40. For example, from 150 to
			// 50 the moves reach 125, 100, 75 and 50.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y, 0));
		}
		// For a fling the loop starts at 5 and adds nothing. Held, the finger rests at x1 at t +
		// 100, 200, 300 and 400, so the velocity at the lift is zero.
		for (int i = fling ? 5 : 1; i < 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, x1, y, 0));
		}
		// A fling lifts at t + 50, only 10 ms after the last fast move. A hold lifts at t + 500,
		// so it ends with no fling.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + (fling ? 50 : 500), MotionEvent.ACTION_UP, x1, y, 0));
	}

	/** A tap on the vertical slider at the given fraction of its height, from the bottom. */
	private static void slide(SeekBar slider, float fromBottom) {
		long t = SystemClock.uptimeMillis();
		// Converts from-the-bottom into view y, which grows downward. For example, 0.45 on a 200
		// px slider gives y = 110.
		float y = slider.getHeight() * (1 - fromBottom);
		// A tap at x = 5 with down and up at the same point, 50 ms apart.
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, y, 0));
	}

	private String nextActivity() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		// Each call takes the oldest recorded activity start off the queue, so a start that is
		// read here is gone for later checks.
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/** The next recorded start (or stop) of FlashLightService, passing over other services; null if none. */
	private Intent flashService(boolean stop) {
		Intent intent;
		do {
			// Entries for other services, such as NotificationService, are taken off the queue and
			// dropped while searching.
			intent = stop ? shadowOf(app).getNextStoppedService() : shadowOf(app).getNextStartedService();
		} while (intent != null && !intent.getComponent().getClassName().equals(FlashLightService.class.getName()));
		return intent;
	}

	private static int resId(ImageButton button) {
		// The resource the button's current drawable was inflated from, as Robolectric records it,
		// used to tell icons apart.
		return shadowOf(button.getDrawable()).getCreatedFromResId();
	}

	private int componentState(Class<?> component) {
		// COMPONENT_ENABLED_STATE_DEFAULT means the app never changed the component's state.
		return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, component));
	}

	/** The camera that FlashCamera holds as the torch, null while none is open. */
	static Camera torchCamera() {
		// Reads FlashCamera's private static instance and its camera field by reflection, so
		// renaming either breaks these helpers.
		Object flash = ReflectionHelpers.getStaticField(FlashCamera.class, "instance");
		return flash == null ? null : ReflectionHelpers.getField(flash, "camera");
	}

	/** Waits up to 2 s for a torch camera other than old to be lit, and returns it. */
	static Camera waitForTorch(Camera old) throws InterruptedException {
		// Polls 200 times with 10 ms real sleeps, about 2 s. The torch is lit off the main looper,
		// so idling the looper would not help.
		for (int i = 0; i < 200; i++) {
			Camera camera = torchCamera();
			// Skipping old lets a caller wait for the camera to be reopened after a restart,
			// instead of matching the one already lit.
			if (camera != null && camera != old && Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode())) {
				return camera;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("the torch was not lit");
	}

	/** Cuts short the blink threads' sleeps, so that cancelled ones end at once, and waits for them. */
	static void joinBlinkThreads() throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Blink threads are found by this name only, and each is given up to 3 s to end after
			// the interrupt.
			if (thread.getName().equals("FlashLightHandlerThread")) {
				thread.interrupt();
				thread.join(3000);
			}
		}
	}

	@Test
	public void appStartProbesTheFlashOnceAndDisablesTheWidgetsThatDoNotFit() {
		// These hold after the first onCreate that Robolectric ran when the app was created: the
		// probe is marked done, a flash was found, and only the small widget was disabled.
		assertTrue(TorchPreferences.isChecked(app));
		assertTrue(TorchPreferences.hasCamera(app));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, componentState(FlashSmallWidget.class));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, componentState(FlashBigWidget.class));

		// The camera loses its flash: a later start keeps the first probe's answer.
		Camera camera = Camera.open();
		// Takes away the flash modes on the shared camera, so that any later probe would find no
		// flash.
		shadowOf(camera.getParameters()).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF);
		camera.release();
		((TorchLightApplication) app).onCreate();
		// Still true because the stored answer from the first probe is kept and no second probe
		// runs.
		assertTrue(TorchPreferences.hasCamera(app));

		// A fresh install on that camera finds no flash and disables the flash widgets.
		app.getSharedPreferences("settings_flash_status", 0).edit().clear().commit();
		((TorchLightApplication) app).onCreate();
		assertFalse(TorchPreferences.hasCamera(app));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, componentState(WidgetFlashReceiver.class));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, componentState(FlashBigWidget.class));
	}

	/** A camera that another app holds, so that opening it throws. */
	@Implements(Camera.class)
	public static class BusyCamera extends ShadowCamera {
		static boolean busy;

		@Implementation
		protected static Camera open() {
			if (busy) {
				throw new RuntimeException("Fail to connect to camera service");
			}
			// When not busy, falls through to Robolectric's normal camera.
			return ShadowCamera.open();
		}
	}

	@Test
	@Config(shadows = BusyCamera.class)
	public void appStartWithTheCameraBusyProbesAgainAtTheNextStart() {
		app.getSharedPreferences("settings_flash_status", 0).edit().clear().commit();
		BusyCamera.busy = true;
		try {
			((TorchLightApplication) app).onCreate();
		} finally {
			// Cleared in finally, so the second onCreate below sees a camera it can open even if
			// the first one throws.
			BusyCamera.busy = false;
		}
		// A failed open leaves the probe unmarked and the widgets untouched, which is what lets
		// the next start probe again.
		assertFalse(TorchPreferences.isChecked(app));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, componentState(FlashBigWidget.class));

		((TorchLightApplication) app).onCreate();
		assertTrue(TorchPreferences.isChecked(app));
		assertTrue(TorchPreferences.hasCamera(app));
	}

	@Test
	public void toggleLightsTheLedThroughTheServiceAndBroadcastsKeepItInStep() throws Exception {
		TorchLightActivity activity = start();
		ToggleButton toggle = activity.findViewById(R.id.torch_toggle);
		View flame = activity.findViewById(R.id.torch_flame);
		// The click only records a start request. The service is then built from that intent and
		// given one start command, because Robolectric does not run it.
		toggle.performClick();
		Intent started = flashService(false);
		ServiceController<FlashLightService> service = Robolectric.buildService(FlashLightService.class, started).create().startCommand(0, 1);
		Camera camera;
		try {
			camera = waitForTorch(null);
			// Delivers the posted UI updates, so that the flame view is visible before it is
			// checked.
			idle();
			assertEquals(View.VISIBLE, flame.getVisibility());
			assertTrue(TorchPreferences.isFlashLightOn(app));

			toggle.performClick();
			assertNotNull(flashService(true));
		} finally {
			// In finally, so the service and its blink threads end even when an assertion fails,
			// rather than running on into later tests.
			service.destroy();
			joinBlinkThreads();
		}
		idle();
		assertFalse(TorchPreferences.isFlashLightOn(app));
		assertEquals(View.GONE, flame.getVisibility());
		// After the service is destroyed, the camera it held has its flash mode off and is
		// released.
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
		assertTrue(shadowOf(camera).isReleased());

		// The widget or notification turns the light on and off elsewhere: the toggle follows.
		app.sendBroadcast(new Intent("com.prideno.torchlight.action.ACTION_FLASH_TOGGLE_ON_OFF").putExtra("KEY_FLASH_LIGHT", true));
		idle();
		assertTrue(toggle.isChecked());
		assertEquals(View.VISIBLE, flame.getVisibility());
		app.sendBroadcast(new Intent("com.prideno.torchlight.action.ACTION_FLASH_SWITCH_OFF"));
		idle();
		assertFalse(toggle.isChecked());
		assertEquals(View.GONE, flame.getVisibility());
	}

	@Test
	public void sliderAndPopupPickTheLightSource() {
		TorchLightActivity activity = start();
		SeekBar slider = activity.findViewById(R.id.seek_bar);
		View options = activity.findViewById(R.id.options_2);
		slide(slider, 0.45f);
		// The tap at 0.45 of the height lands on half the maximum, which stores source 2 and marks
		// the both button.
		assertEquals(slider.getMax() / 2, slider.getProgress());
		assertEquals(2, TorchPreferences.getLightSource(app));
		assertTrue(activity.findViewById(R.id.both_button).isSelected());

		// With both, the toggle opens the screen light and lights the LED.
		((ToggleButton) activity.findViewById(R.id.torch_toggle)).performClick();
		// With source 2, one click records both the screen light activity and a flash service
		// start.
		assertEquals(ScreenLightActivity.class.getName(), nextActivity());
		assertNotNull(flashService(false));

		// Screen: the LED goes out and the screen light opens.
		slide(slider, 0.02f);
		assertEquals(0, slider.getProgress());
		assertEquals(3, TorchPreferences.getLightSource(app));
		// Moving to source 3 while lit records a stop for the LED and opens the screen light
		// again.
		assertNotNull(flashService(true));
		assertEquals(ScreenLightActivity.class.getName(), nextActivity());

		// The popup marks the stored source, and LED lights the torch alone.
		options.performClick();
		// The options view keeps its popup in its tag, which is how the test reaches the popup's
		// content.
		PopupWindow popup = (PopupWindow) options.getTag();
		// Only the underline of the stored source, the screen, is visible.
		assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.screenTextViewul).getVisibility());
		assertEquals(View.GONE, popup.getContentView().findViewById(R.id.ledTextViewul).getVisibility());
		popup.getContentView().findViewById(R.id.led_view).performClick();
		assertEquals(1, TorchPreferences.getLightSource(app));
		assertFalse(popup.isShowing());
		assertNotNull(flashService(false));
		// Picking the LED starts the flash service alone and opens no screen.
		assertNull(nextActivity());
	}

	@Test
	public void withoutAFlashTheLightSourceOptionsHide() {
		// Set before start, so the activity builds its layout as on a device without a flash.
		TorchPreferences.setHasCamera(app, false);
		TorchLightActivity activity = start();
		assertEquals(View.GONE, activity.findViewById(R.id.lightOptionsLayout).getVisibility());
		// Without a flash the stored source is forced to 3, the screen.
		assertEquals(3, TorchPreferences.getLightSource(app));
		activity.findViewById(R.id.options_2).performClick();
		assertEquals("The LED Feature is not available in your device", ShadowToast.getTextOfLatestToast());
		// No popup is created, so the tag stays null.
		assertNull(activity.findViewById(R.id.options_2).getTag());
	}

	@Test
	public void timerPopupSetsTheLabelAndTheCountdownTurnsTheTorchOff() {
		TorchLightActivity activity = start();
		View timer = activity.findViewById(R.id.timer_view);
		TextView label = activity.findViewById(R.id.timer_status_text_view);
		ToggleButton toggle = activity.findViewById(R.id.torch_toggle);
		assertEquals("No Timer", label.getText().toString());
		pickTimer(timer, 0);
		assertEquals("00:30", label.getText().toString());
		// The tag is cleared once a row is picked and the popup is closed.
		assertNull(timer.getTag());

		toggle.performClick();
		assertNotNull(flashService(false));
		// Ten seconds of looper time count the label down from 00:30 to 00:20.
		idleFor(Duration.ofSeconds(10));
		assertEquals("00:20", label.getText().toString());
		// A further 21 s brings the total to 31 s, past the 30 s timer, so the torch has been
		// switched off. The label then shows the picked 00:30 again.
		idleFor(Duration.ofSeconds(21));
		assertFalse(toggle.isChecked());
		assertNotNull(flashService(true));
		assertEquals("00:30", label.getText().toString());
	}

	/** Opens the timer popup and picks the row at position. */
	static void pickTimer(View timer, int position) {
		timer.performClick();
		// The popup's content view is the list itself.
		ListView list = (ListView) ((PopupWindow) timer.getTag()).getContentView();
		// The row's view comes from the list's adapter, with its position also passed as the item
		// id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void wheelEndsOnATickStoresTheBlinkTypeAndRestartsTheLitTorch() throws Exception {
		TorchLightActivity activity = start();
		Wheel wheel = activity.findViewById(R.id.wheel_view);
		// The drag lengths are measured in tenths of the wheel's width.
		float spacing = wheel.getWidth() / 10f, y = wheel.getHeight() / 2f;
		// A held drag of 3.3 spacings settles on tick 3, with no fling.
		drag(wheel, 150, 150 - 3.3f * spacing, y, false);
		animate();
		assertEquals(3, wheel.getWheelValue());
		assertEquals(3, TorchPreferences.getBlinkType(app));
		// With the torch off, changing the blink type requests no service start.
		assertNull(flashService(false));

		// Lit, a fling to the end stores 10 as -1 and restarts the torch with the stepped pattern.
		((ToggleButton) activity.findViewById(R.id.torch_toggle)).performClick();
		ServiceController<FlashLightService> service = Robolectric.buildService(FlashLightService.class, flashService(false)).create().startCommand(0, 1);
		try {
			Camera steady = waitForTorch(null);
			// A fast drag from 150 to 10 flings the wheel to its end value of 10, which is stored
			// as -1.
			drag(wheel, 150, 10, y, true);
			animate();
			assertEquals(10, wheel.getWheelValue());
			assertEquals(-1, TorchPreferences.getBlinkType(app));
			Intent restart = flashService(false);
			assertTrue(restart.getBooleanExtra("blink_updated", false));
			// The restart intent is fed to the same running service as start 2, and the torch must
			// be lit on a camera other than steady.
			service.withIntent(restart).startCommand(0, 2);
			assertTrue(waitForTorch(steady) != steady);
		} finally {
			service.destroy();
			joinBlinkThreads();
		}
	}

	@Test
	public void compassTurnsWithTheSensorsAndHidesWhenOffOrMissing() {
		SensorManager sensors = (SensorManager) app.getSystemService(Application.SENSOR_SERVICE);
		TorchLightActivity bare = start();
		// With no sensors registered, the compass is given zero height.
		assertEquals(0, bare.findViewById(R.id.compass).getLayoutParams().height);

		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		shadowOf(sensors).addSensor(accelerometer);
		shadowOf(sensors).addSensor(magnetometer);
		// A second activity is started after the sensors are added, because the first one was laid
		// out without them.
		TorchLightActivity activity = start();
		View compass = activity.findViewById(R.id.compass);
		assertTrue(compass.getLayoutParams().height > 0);
		// Gravity of 9.81 on z only means the device lies flat, face up.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] {0, 0, 9.81f}).build());
		// Magnetic north along the device's x axis: the device heads west, so the dial turns 90°.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(magnetometer).setValues(new float[] {20, 0, -40}).build());
		assertEquals(90f, (float) ReflectionHelpers.getField(compass, "angle"), 0.5f);

		TorchPreferences.setCompassVisibility(app, false);
		// The compass setting turned off hides the compass even though both sensors are present.
		assertEquals(0, start().findViewById(R.id.compass).getLayoutParams().height);
	}

	@Test
	public void batteryTextAndClippedIconRefreshEachMinute() {
		// The level over the scale gives the percentage, here 45 of 100.
		TestDevice.battery(45, 100);
		TorchLightActivity activity = start();
		TextView text = activity.findViewById(R.id.battery_status_text_view);
		View icon = activity.findViewById(R.id.battery_view);
		assertEquals("45 %", text.getText().toString());
		// ClipDrawable levels run from 0 to 10000, so 45 % becomes 4500.
		assertEquals(4500, icon.getBackground().getLevel());
		assertEquals(R.drawable.battery_full, shadowOf(((ClipDrawable) icon.getBackground()).getDrawable()).getCreatedFromResId());

		// 10 of 50 is 20 %. The screen shows it only at the next refresh, a minute after start.
		TestDevice.battery(10, 50);
		idleFor(Duration.ofSeconds(59));
		assertEquals("45 %", text.getText().toString());
		idleFor(Duration.ofSeconds(1));
		assertEquals("20 %", text.getText().toString());
		assertEquals(2000, icon.getBackground().getLevel());
		// At 20 % the clipped icon switches from the full drawable to the warning one.
		assertEquals(R.drawable.battery_warning, shadowOf(((ClipDrawable) icon.getBackground()).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void volumeButtonFlipsTheClickSoundThatTheWheelPlays() {
		// Registers the click sound's resource URI with a 100 ms duration and no preparation
		// delay, so that its player can prepare.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.prideno.torchlight/" + R.raw.switch_in),
				new ShadowMediaPlayer.MediaInfo(100, 0));
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Collects the shadow of every player created from now on. The wheel's click player is the
		// first.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		TorchLightActivity activity = start();
		ImageButton volume = activity.findViewById(R.id.volume_view);
		Wheel wheel = activity.findViewById(R.id.wheel_view);
		float spacing = wheel.getWidth() / 10f, y = wheel.getHeight() / 2f;
		assertEquals(R.drawable.volume_mute, resId(volume));

		drag(wheel, 150, 150 - spacing, y, false);
		animate();
		// While muted, the player is prepared but never started.
		assertEquals(ShadowMediaPlayer.State.PREPARED, players.get(0).getState());

		volume.performClick();
		assertTrue(TorchPreferences.isVolumeOn(app));
		assertEquals(R.drawable.volume, resId(volume));
		drag(wheel, 150, 150 - spacing, y, false);
		animate();
		// The second one-tick drag moves the wheel from 1 to 2, and this time the sound is played.
		assertEquals(2, TorchPreferences.getBlinkType(app));
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

		volume.performClick();
		assertFalse(TorchPreferences.isVolumeOn(app));
		assertEquals(R.drawable.volume_mute, resId(volume));
	}

	@Test
	public void shareOpensAChooserWithTheStoreLink() {
		start().findViewById(R.id.share_view).performClick();
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared text ends with the store URL followed by the package name.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(Constants.storeUrl + "com.prideno.torchlight"));
	}

	@Test
	public void rateDialogShowsFromTheThirdOpenUntilRated() {
		start();
		start();
		// Two opens show no rating dialog, and the third one does.
		assertNull(ShadowDialog.getLatestDialog());
		int[] buttons = {R.id.laterTv, R.id.rateNowTv, R.id.needToImproveTv};
		for (int button : buttons) {
			start();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			dialog.findViewById(button).performClick();
			assertFalse(dialog.isShowing());
			// Later leaves the rating not given, while rate now and need-to-improve both store it
			// as given.
			assertEquals(button != R.id.laterTv, TorchPreferences.isRatingGiven(app));
			Intent store = shadowOf(app).getNextStartedActivity();
			assertEquals(button == R.id.rateNowTv ? Constants.storeUrl + "com.prideno.torchlight" : null,
					store == null ? null : store.getDataString());
			// The next open asks again only after "later".
			start();
			// After later, the next open shows a new dialog. After the other two buttons the
			// latest dialog stays the same one.
			assertEquals(button == R.id.laterTv, ShadowDialog.getLatestDialog() != dialog);
			// Cleared so that the next button in the loop again starts from an unrated app.
			TorchPreferences.setRatingGiven(app, false);
		}
	}

	@Test
	public void buttonsOpenTheirScreensAndAThemeChangeRestartsInTheNewLook() {
		ActivityController<TorchLightActivity> controller = open();
		TorchLightActivity activity = controller.get();
		activity.findViewById(R.id.police_view).performClick();
		Intent police = shadowOf(app).getNextStartedActivity();
		assertEquals(EffectsActivity.class.getName(), police.getComponent().getClassName());
		// effect_type 1 opens the police effect and 2 the disco one.
		assertEquals(1, police.getIntExtra("effect_type", 0));
		activity.findViewById(R.id.disco_view).performClick();
		assertEquals(2, shadowOf(app).getNextStartedActivity().getIntExtra("effect_type", 0));
		activity.findViewById(R.id.settings).performClick();
		assertEquals(TorchSettingsActivity.class.getName(), nextActivity());

		activity.findViewById(R.id.candle_view).performClick();
		assertNull(nextActivity());
		// Without the required graphics support, the candle button shows this dialog instead of
		// opening a screen.
		AlertDialog unsupported = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Your Device does not support this feature", shadowOf(unsupported).getMessage().toString());
		unsupported.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The dismissal is posted, so the looper must run before the dialog reports that it is
		// closed.
		idle();
		assertFalse(unsupported.isShowing());
		// After TestDevice.glEsVersion sets this value, the same button opens the candle screen.
		TestDevice.glEsVersion(0x20000);
		activity.findViewById(R.id.candle_view).performClick();
		assertEquals(CandleActivity.class.getName(), nextActivity());

		// The theme picker stores theme 2 while the screen is away; coming back, it restarts.
		controller.pause().stop();
		TorchPreferences.setTorchTheme(app, 2);
		TorchPreferences.setThemeChanged(app, true);
		// On coming back, the stored theme change makes the activity finish and start itself
		// again.
		controller.restart().resume();
		assertTrue(activity.isFinishing());
		Intent restart = shadowOf(app).getNextStartedActivity();
		assertEquals(TorchLightActivity.class.getName(), restart.getComponent().getClassName());
		// The new screen is built from the recorded restart intent and added to opened, so that
		// tearDown also ends it.
		ActivityController<TorchLightActivity> second = Robolectric.buildActivity(TorchLightActivity.class, restart).setup();
		opened.add(second);
		// The theme 2 icon, volume_off2, shows that the new screen uses the new look.
		assertEquals(R.drawable.volume_off2, resId(second.get().findViewById(R.id.volume_view)));
		// After both creations the open count reads 1, and the theme flag is cleared.
		assertEquals(1, TorchPreferences.getAppOpenCount(app));
		assertFalse(TorchPreferences.isThemeChanged(app));
	}
}
