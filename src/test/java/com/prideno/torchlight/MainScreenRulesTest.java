/*
 * Checks the rules under the main screen and its helpers: how the light-source slider snaps, the
 * timer table against the shared countdown, how the blink wheel shows its value, how the countdown
 * treats listeners, the blink thread's timing and cancellation, and which preference file holds
 * each key and its default. Each test starts from reset device state with the battery at 80 of
 * 100. Screens are built through start so tearDown can destroy them. Blink threads are real
 * threads, so tearDown joins any that remain, and their timing is measured in real time by polling
 * the torch camera through MainScreenTest's helpers.
 */
package com.prideno.torchlight;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.prideno.torchlight.ui.activities.TorchLightActivity;

import it.sephiroth.android.wheel.view.Wheel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.CountdownListener;
import unnamed.CountdownManager;
import unnamed.FlashBlinkThread;
import unnamed.TorchPreferences;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules that the main screen's features rest on. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenRulesTest {
	private final Application app = TestDevice.app();
	private ActivityController<TorchLightActivity> controller;

	@Before
	public void setUp() {
		TestDevice.reset();
		TestDevice.battery(80, 100);
	}

	@After
	public void tearDown() throws InterruptedException {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		// Blink threads run on their own and open the camera, so they are joined before state is
		// reset, and one test's torch cannot reach the next.
		MainScreenTest.joinBlinkThreads();
		TestDevice.reset();
	}

	private TorchLightActivity start() {
		controller = Robolectric.buildActivity(TorchLightActivity.class).setup();
		return controller.get();
	}

	@Test
	public void sliderSnapsByThirdsAndStartsAtTheStoredSource() {
		// Stored source 2 puts the slider in the middle, at 50.
		TorchPreferences.setLightSource(app, 2);
		TorchLightActivity activity = start();
		SeekBar slider = activity.findViewById(R.id.seek_bar);
		assertEquals(50, slider.getProgress());
		// Each band holds the progress released at, the point it snaps to and the source stored.
		// Up to 33 snaps to 0 and stores 3, 34 to 66 snaps to 50 and stores 2, and 67 and above
		// snaps to 100 and stores 1, so the source and the slider run in opposite directions.
		int[][] bands = {{33, 0, 3}, {34, 50, 2}, {66, 50, 2}, {67, 100, 1}};
		for (int[] band : bands) {
			slider.setProgress(band[0]);
			// Snapping happens when tracking stops, so the release callback is called directly
			// after the progress is set.
			activity.onStopTrackingTouch(slider);
			assertEquals(band[1], slider.getProgress());
			assertEquals(band[2], TorchPreferences.getLightSource(app));
		}
		// The last band stored source 1, which is expected to mark the LED button selected and the
		// screen button not.
		assertTrue(activity.findViewById(R.id.led_button).isSelected());
		assertFalse(activity.findViewById(R.id.screen_button).isSelected());
	}

	@Test
	public void timerTableGivesTheLabelAndTheCountdownTheSameTime() {
		TorchLightActivity activity = start();
		TextView label = activity.findViewById(R.id.timer_status_text_view);
		ToggleButton toggle = activity.findViewById(R.id.torch_toggle);
		// Wheel positions 0 to 5 store light times 1 to 6. Position 5 has no timer, starts no
		// countdown, and its label never changes.
		String[] labels = {"00:30", "01:00", "03:00", "05:00", "10:00", "No Timer"};
		String[] afterASecond = {"00:29", "00:59", "02:59", "04:59", "09:59", "No Timer"};
		for (int position = 0; position < 6; position++) {
			MainScreenTest.pickTimer(activity.findViewById(R.id.timer_view), position);
			assertEquals(position + 1, TorchPreferences.getLightTime(app));
			assertEquals(labels[position], label.getText().toString());
			toggle.performClick();
			// Only the five timed positions start the shared CountdownManager.
			assertEquals(position < 5, CountdownManager.getInstance().isRunning());
			// Advancing the paused main looper by one second fires one tick, so the label drops by
			// a second.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertEquals(afterASecond[position], label.getText().toString());
			// Toggling off stops the countdown and puts the full time back on the label.
			toggle.performClick();
			assertFalse(CountdownManager.getInstance().isRunning());
			assertEquals(labels[position], label.getText().toString());
		}
	}

	@Test
	public void wheelShowsStoredMinusOneAsTen() {
		TorchPreferences.setBlinkType(app, -1);
		TorchLightActivity activity = start();
		// The test gives the window focus and runs the looper before it reads the wheel.
		controller.windowFocusChanged(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(10, ((Wheel) activity.findViewById(R.id.wheel_view)).getWheelValue());
	}

	/** Records each callback as "tick <ms>" or "finished <running>". */
	private static class Recorder implements CountdownListener {
		final List<String> calls = new ArrayList<>();

		@Override
		public void onTick(long millisToExpiry) {
			calls.add("tick " + millisToExpiry);
		}

		@Override
		public void onFinished() {
			// Records whether the countdown still reports running inside onFinished. The test
			// expects true, so isRunning turns false only after the listeners are told.
			calls.add("finished " + CountdownManager.getInstance().isRunning());
		}
	}

	@Test
	public void countdownTicksToItsListenersOnceEachAndStops() {
		CountdownManager countdown = CountdownManager.getInstance();
		Recorder first = new Recorder(), removed = new Recorder();
		// The manager is a singleton shared across tests, so it is stopped first to begin from a
		// known state.
		countdown.stop();
		assertFalse(countdown.isRunning());
		// Adding the same listener twice must still give one call per event, and a listener
		// removed before the start gets none.
		countdown.addListener(first);
		countdown.addListener(first);
		countdown.addListener(removed);
		countdown.removeListener(removed);
		// The second start replaces the first. 2000 ms in 1000 ms steps gives ticks at 2000 and
		// 1000 ms left and then finished, while the 60 s countdown never reports.
		countdown.start(60000, 1000);
		countdown.start(2000, 1000);
		// Three simulated seconds cover the whole 2 s countdown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(List.of("tick 2000", "tick 1000", "finished true"), first.calls);
		assertFalse(countdown.isRunning());
		assertTrue(removed.calls.isEmpty());

		// Stopped, a countdown neither ticks nor finishes.
		first.calls.clear();
		countdown.start(2000, 1000);
		countdown.stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(first.calls.isEmpty());
		assertFalse(countdown.isRunning());
	}

	/** Polls the torch's flash mode for ms milliseconds and returns each change as "mode@ms". */
	private static List<String> watchTorch(long ms) throws InterruptedException {
		List<String> changes = new ArrayList<>();
		String last = null;
		long start = System.nanoTime(), now;
		// Elapsed time is real time from nanoTime, because the blink thread runs on its own and
		// not on the main looper's clock.
		while ((now = (System.nanoTime() - start) / 1000000) < ms) {
			Camera camera = MainScreenTest.torchCamera();
			// A missing camera, a null mode or a repeated mode records nothing, so the list holds
			// only changes in flash mode.
			String mode = camera == null ? null : camera.getParameters().getFlashMode();
			if (mode != null && !mode.equals(last)) {
				changes.add(mode + "@" + now);
				last = mode;
			}
			// Polls every 2 ms, fine enough for steps of 100 ms.
			Thread.sleep(2);
		}
		return changes;
	}

	@Test
	public void blinkThreadBlinksTheStoredFrequencyWithAFixedPause() throws Exception {
		// Frequency 10: 100 ms on, then 300 ms off (MainScreenTest covers the steady light).
		TorchPreferences.setBlinkType(app, 10);
		FlashBlinkThread blink = new FlashBlinkThread(app);
		blink.start();
		// Waits for the thread to open the torch, so the watch begins once the light is on.
		MainScreenTest.waitForTorch(null);
		List<String> changes = watchTorch(600);
		// The thread is cancelled, then interrupted to cut its sleep short, then joined, so it has
		// ended before the assertions and teardown.
		blink.setCancelled(true);
		blink.interrupt();
		blink.join(1000);
		// The changes are expected in the order on, off, on. The off must come within 250 ms of
		// the watch start and last at least 200 ms; these bounds are kept loose around 100 ms on
		// and 300 ms off.
		assertTrue(changes.toString(), changes.size() >= 3 && changes.get(1).startsWith("off"));
		long off = Long.parseLong(changes.get(1).split("@")[1]), on = Long.parseLong(changes.get(2).split("@")[1]);
		assertTrue(changes.toString(), off < 250 && on - off >= 200);
	}

	@Test
	public void cancellingEndsTheSteppedPatternAndAWaitingThread() throws Exception {
		TorchPreferences.setBlinkType(app, -1);
		FlashBlinkThread stepped = new FlashBlinkThread(app);
		stepped.start();
		Camera camera = MainScreenTest.waitForTorch(null);
		// A thread started meanwhile waits for the first and gives up once cancelled.
		FlashBlinkThread waiting = new FlashBlinkThread(app);
		waiting.start();
		waiting.setCancelled(true);
		waiting.join(1000);
		assertFalse(waiting.isAlive());
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());

		// Cancelling and interrupting the stepped thread should turn the flash off, release the
		// camera and clear the static blinking flag that made the second thread wait.
		stepped.setCancelled(true);
		stepped.interrupt();
		stepped.join(1000);
		assertFalse(stepped.isAlive());
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
		assertNull(MainScreenTest.torchCamera());
		assertFalse((boolean) ReflectionHelpers.getStaticField(FlashBlinkThread.class, "blinking"));

		// A thread cancelled before it runs leaves the torch stored as off.
		FlashBlinkThread early = new FlashBlinkThread(app);
		early.setCancelled(true);
		early.start();
		early.join(1000);
		assertFalse(TorchPreferences.isFlashLightOn(app));
	}

	/**
	 * Expected defaults on a fresh start are: open count 0, light source 1, theme 1, blink type 0,
	 * light time 6 (the no-timer position), compass shown and running mark 0. Only the probe
	 * results is_checked and has_camera are true.
	 */
	@Test
	public void preferencesKeepTwoFilesWithTheirDefaults() {
		// The app start has stored its flash probe; the rest is unset.
		assertArrayEquals(new Object[] {true, true, 0, false, false, 1, 1, 0, false, false, 6, true, 0, false},
				new Object[] {TorchPreferences.isChecked(app), TorchPreferences.hasCamera(app), TorchPreferences.getAppOpenCount(app),
						TorchPreferences.isRatingGiven(app), TorchPreferences.isFlashLightOn(app), TorchPreferences.getLightSource(app),
						TorchPreferences.getTorchTheme(app), TorchPreferences.getBlinkType(app), TorchPreferences.isVolumeOn(app),
						TorchPreferences.isNotificationOn(app), TorchPreferences.getLightTime(app), TorchPreferences.isCompassVisible(app),
						TorchPreferences.getRunningActivity(app), TorchPreferences.isThemeChanged(app)});

		// The values are written through TorchPreferences and then read back from the raw
		// SharedPreferences files to show which file each key lives in. settings_flash_status
		// holds the checked state, flash status, light source and blink type; settings holds the
		// camera flag, open count and light time.
		TorchPreferences.setFlashLightStatus(app, true);
		TorchPreferences.setLightSource(app, 3);
		TorchPreferences.setBlinkType(app, -1);
		// Two increments from 0 give 2.
		TorchPreferences.incrementAppOpenCount(app);
		TorchPreferences.incrementAppOpenCount(app);
		TorchPreferences.setLightTime(app, 3);
		SharedPreferences flash = app.getSharedPreferences("settings_flash_status", Context.MODE_PRIVATE);
		SharedPreferences settings = app.getSharedPreferences("settings", Context.MODE_PRIVATE);
		assertArrayEquals(new Object[] {true, true, 3, -1, true, 2, 3}, new Object[] {flash.getBoolean("is_checked", false),
				flash.getBoolean("flash_light_status", false), flash.getInt("light_source", 0), flash.getInt("blink_type", 0),
				settings.getBoolean("has_camera", false), settings.getInt("app_open_count", 0), settings.getInt("light_time", 0)});
		// No key is kept in both files.
		assertFalse(flash.contains("light_time") || settings.contains("blink_type"));
	}
}
