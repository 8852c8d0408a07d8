/*
 * Drives the screen-light activity under Robolectric. Each test opens it either bare or with the
 * widget extras, clicks its buttons and idles the main looper. It then reads back views, stored
 * preferences, started and stopped services and widget images. Every test starts and ends with
 * TestDevice.reset, so the countdown singleton and flash statics from one test cannot leak into
 * the next. Service checks take intents off Robolectric's started and stopped queues in order, so
 * several tests clear the queue first to skip intents sent while the activity opened.
 */
package com.prideno.torchlight;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prideno.torchlight.flashlight.FlashLightService;
import com.prideno.torchlight.flashlight.NotificationService;
import com.prideno.torchlight.receiver.FlashBigWidget;
import com.prideno.torchlight.ui.activities.ScreenLightActivity;
import com.prideno.torchlight.ui.activities.TorchLightActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Duration;

import unnamed.Constants;
import unnamed.CountdownManager;
import unnamed.TorchPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screen light, opened from the main screen or from a widget or the notification. */
@RunWith(RobolectricTestRunner.class)
public class ScreenLightActivityTest {

	/**
	 * Robolectric's application for the current test; preferences written through it are the ones
	 * the activity reads.
	 */
	private final Application app = TestDevice.app();

	@Before
	public void setUp() {
		TestDevice.reset();
		// The panel test ends by showing that without a stored camera the menu button is hidden,
		// so the light-source checks depend on this.
		TorchPreferences.setHasCamera(app, true);
	}

	@After
	public void tearDown() {
		TestDevice.reset();
	}

	/** As the main screen opens it: no extras. */
	private static ActivityController<ScreenLightActivity> open() {
		// setup() runs create, start, post-create, resume and visible, so the returned activity is
		// already on screen.
		return Robolectric.buildActivity(ScreenLightActivity.class).setup();
	}

	/** As the big widget and the notification open it. */
	private static ActivityController<ScreenLightActivity> openFromWidget() {
		// The extras mark a widget launch asking for light source 3, which the panel test shows is
		// the screen-only choice; opening this way stores 3.
		return Robolectric.buildActivity(ScreenLightActivity.class, new Intent(TestDevice.app(), ScreenLightActivity.class)
				.putExtra("from_widget", true).putExtra("light_source", 3)).setup();
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	private static void idle(long millis) {
		// Advances the paused main looper by the given time, running every delayed message and
		// animation step due in that span; idle(0) runs only what is already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static ImageView screen(Activity activity) {
		return activity.findViewById(R.id.screenImageView);
	}

	private static String startedService(Application app) {
		// Each call removes one intent from the queue, so repeated calls walk through starts in
		// order; null means the queue is empty.
		Intent intent = shadowOf(app).getNextStartedService();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	private static String stoppedService(Application app) {
		Intent intent = shadowOf(app).getNextStoppedService();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void showsStoredColourAndBrightnessAndSwatchesAndBarChangeThem() {
		// Colour index 2 shows as themeColors[2], and stored brightness 40 becomes window
		// brightness 0.4, the percentage over 100.
		TorchPreferences.setColor(app, 2);
		TorchPreferences.setBrightness(app, 40);
		ScreenLightActivity activity = open().get();
		assertEquals(Constants.themeColors[2], ((ColorDrawable) screen(activity).getBackground()).getColor());
		assertEquals(0.4f, activity.getWindow().getAttributes().screenBrightness, 0.001f);

		// The colour panel marks the stored colour. Index 2 is btn3, so swatch ids run one above
		// the colour index, and clicking btn6 stores 5 and moves the mark.
		click(activity, R.id.colorButton);
		assertTrue(activity.findViewById(R.id.btn3).isSelected());
		click(activity, R.id.btn6);
		assertEquals(5, TorchPreferences.getColor(app));
		assertEquals(Constants.themeColors[5], ((ColorDrawable) screen(activity).getBackground()).getColor());
		assertTrue(activity.findViewById(R.id.btn6).isSelected());
		assertFalse(activity.findViewById(R.id.btn3).isSelected());

		// Opening the brightness panel replaces the colour panel, so the swatch views leave the
		// hierarchy.
		click(activity, R.id.brightButton);
		assertNull(activity.findViewById(R.id.btn1));
		TextView percent = activity.findViewById(R.id.progressTextView);
		assertEquals("40%", percent.getText().toString());
		((SeekBar) activity.findViewById(R.id.brightBar)).setProgress(75);
		// One bar move updates three things together: 75 gives the label "75%", the stored value
		// 75 and a window brightness of 0.75.
		assertEquals("75%", percent.getText().toString());
		assertEquals(75, TorchPreferences.getBrightness(app));
		assertEquals(0.75f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
	}

	@Test
	public void followsTheBlinkTypeInTheChosenColour() {
		// With no blink type stored, the screen is a steady colour, index 0.
		ScreenLightActivity steady = open().get();
		assertEquals(Constants.themeColors[0], ((ColorDrawable) screen(steady).getBackground()).getColor());

		// Blink type 4 gives a running two-frame animation of 250 ms per frame, the chosen colour
		// then black. Picking btn2 rebuilds it in colour index 1.
		TorchPreferences.setBlinkType(app, 4);
		ScreenLightActivity four = open().get();
		click(four, R.id.colorButton);
		click(four, R.id.btn2);
		AnimationDrawable frames = (AnimationDrawable) screen(four).getBackground();
		assertTrue(frames.isRunning());
		assertEquals(250, frames.getDuration(0));
		assertEquals(Constants.themeColors[1], ((ColorDrawable) frames.getFrame(0)).getColor());
		assertEquals(Color.BLACK, ((ColorDrawable) frames.getFrame(1)).getColor());

		TorchPreferences.setBlinkType(app, 1);
		// Blink type 1 slows the frames to 500 ms.
		assertEquals(500, ((AnimationDrawable) screen(open().get()).getBackground()).getDuration(1));

		// Blink type -1 plays a chain of view animations instead of frames: a fade-in, a pulse
		// after 3 s, then a fade-out 9 s later. The checks compare identity with the activity's
		// own animation objects.
		TorchPreferences.setBlinkType(app, -1);
		ScreenLightActivity stepped = open().get();
		assertTrue(screen(stepped).getAnimation() == ScreenLightActivity.getFadeInAnimation(stepped));
		idle(3000);
		assertTrue(screen(stepped).getAnimation() == ScreenLightActivity.getPulseAnimation(stepped));
		idle(9000);
		assertTrue(screen(stepped).getAnimation() == ScreenLightActivity.getFadeOutAnimation(stepped));
	}

	@Test
	public void lightSourcePanelPicksLedBothOrScreen() {
		TorchPreferences.setNotificationStatus(app, true);
		// Opening from the widget stores source 3. Clearing the started-service queue leaves only
		// what the panel clicks start.
		ScreenLightActivity activity = openFromWidget().get();
		assertEquals(3, TorchPreferences.getLightSource(app));
		shadowOf(app).clearStartedServices();

		// The panel underlines only the current source: screen visible, LED gone.
		click(activity, R.id.menuButton);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.screenTextViewul).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.ledTextViewul).getVisibility());

		// Choosing both (2) turns the LED on. It starts the flash service first and then, because
		// the notification is enabled, the notification service with running activity 2.
		click(activity, R.id.bothTextViewLayout);
		assertEquals(2, TorchPreferences.getLightSource(app));
		assertTrue(TorchPreferences.isFlashLightOn(app));
		assertEquals(FlashLightService.class.getName(), startedService(app));
		Intent notification = shadowOf(app).getNextStartedService();
		assertEquals(NotificationService.class.getName(), notification.getComponent().getClassName());
		assertEquals(2, notification.getIntExtra("runningActivity", 0));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.bothTextViewul).getVisibility());

		// Going back to screen only (3) stops the flash service.
		click(activity, R.id.screenTextViewLayout);
		assertEquals(3, TorchPreferences.getLightSource(app));
		assertEquals(FlashLightService.class.getName(), stoppedService(app));

		// LED only (1) keeps the LED on and leaves this screen. Because the screen was opened from
		// a widget, it starts the main screen as it goes.
		click(activity, R.id.ledTextViewLayout);
		assertEquals(1, TorchPreferences.getLightSource(app));
		assertTrue(TorchPreferences.isFlashLightOn(app));
		assertTrue(activity.isFinishing());
		assertEquals(TorchLightActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void panelClosesOnTouchOrBackAndLedFromMainScreenOpensNothing() {
		ScreenLightActivity activity = open().get();
		click(activity, R.id.menuButton);
		// A touch anywhere closes the open light-source panel, so its rows leave the hierarchy.
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertNull(activity.findViewById(R.id.ledTextViewLayout));

		click(activity, R.id.colorButton);
		// Back first closes an open panel and keeps the activity running.
		activity.onBackPressed();
		assertNull(activity.findViewById(R.id.btn1));
		assertFalse(activity.isFinishing());

		click(activity, R.id.menuButton);
		// Opened from the main screen, choosing LED only finishes this screen and starts no new
		// activity.
		click(activity, R.id.ledTextViewLayout);
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());

		TorchPreferences.setHasCamera(app, false);
		assertEquals(View.GONE, open().get().findViewById(R.id.menuButton).getVisibility());
	}

	@Test
	public void timerLabelCountsDownThenClosesAndStopsTheLed() {
		// Light time 1 gives about a 30 s countdown here. The label reads 00:29 because part of a
		// second has already passed, then 00:24 after 5 s. After 26 s more the activity has
		// finished and stopped the flash service.
		TorchPreferences.setLightTime(app, 1);
		ScreenLightActivity activity = open().get();
		TextView timer = activity.findViewById(R.id.timerTextView);
		// Whole seconds left, truncated: just under 30 s reads 00:29.
		assertEquals("00:29 Min", timer.getText().toString());
		idle(5000);
		assertEquals("00:24 Min", timer.getText().toString());
		idle(26000);
		assertTrue(activity.isFinishing());
		assertEquals(FlashLightService.class.getName(), stoppedService(app));
	}

	@Test
	public void runningCountdownIsJoinedNotRestarted() {
		// A 10 s countdown ticking each second is already running, so opening with light time 5
		// joins it. After 3 s the label reads 00:06, from the existing 10 s, and 8 s later, past
		// its end, the activity finishes.
		CountdownManager.getInstance().start(10000, 1000);
		TorchPreferences.setLightTime(app, 5);
		ScreenLightActivity activity = open().get();
		idle(3000);
		assertEquals("00:06 Min", ((TextView) activity.findViewById(R.id.timerTextView)).getText().toString());
		idle(8000);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backTurnsBothIntoLedAndScreenStopsTheCountdownAndWidgetsFollow() {
		// A big widget is installed so its screen button image can be read after each change.
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int widget = widgets.createWidget(FlashBigWidget.class, R.layout.widget_big_layout);
		// Source 2 (both) makes the opened screen record running activity 2, and the widget shows
		// the focused screen image.
		TorchPreferences.setLightSource(app, 2);
		ScreenLightActivity activity = open().get();
		assertEquals(2, TorchPreferences.getRunningActivity(app));
		assertEquals(R.drawable.wid_screen_focus, imageOf(widgets.getViewFor(widget), R.id.screen_button));
		// Back turns both into LED only (1), resets running activity to 0 and redraws the widget
		// with the unfocused image.
		activity.onBackPressed();
		assertEquals(1, TorchPreferences.getLightSource(app));
		assertEquals(0, TorchPreferences.getRunningActivity(app));
		assertEquals(R.drawable.wid_screen, imageOf(widgets.getViewFor(widget), R.id.screen_button));
		assertTrue(activity.isFinishing());

		// A widget launch with a light time starts the shared countdown, and back stops it.
		TorchPreferences.setLightTime(app, 1);
		ScreenLightActivity fromWidget = openFromWidget().get();
		assertTrue(CountdownManager.getInstance().isRunning());
		fromWidget.onBackPressed();
		assertFalse(CountdownManager.getInstance().isRunning());
	}

	@Test
	public void flashToggleBroadcastRefreshesTheNotificationOnlyWhileShown() {
		TorchPreferences.setNotificationStatus(app, true);
		// The controller is kept so the activity can be paused later in the test.
		ActivityController<ScreenLightActivity> controller = open();
		shadowOf(app).clearStartedServices();
		// While the activity is resumed, a toggle broadcast with the flash on restarts the
		// notification service with flash status true and running activity 2.
		Intent toggle = new Intent("com.prideno.torchlight.action.ACTION_FLASH_TOGGLE_ON_OFF").putExtra("KEY_FLASH_LIGHT", true);
		app.sendBroadcast(toggle);
		idle(0);
		Intent notification = shadowOf(app).getNextStartedService();
		assertEquals(NotificationService.class.getName(), notification.getComponent().getClassName());
		assertTrue(notification.getBooleanExtra("flashStatus", false));
		assertEquals(2, notification.getIntExtra("runningActivity", 0));

		// After pause the activity no longer answers the broadcast, so no service start is queued.
		controller.pause();
		app.sendBroadcast(toggle);
		idle(0);
		assertNull(shadowOf(app).getNextStartedService());
	}

	private static int imageOf(View widget, int id) {
		// Robolectric records the resource id a drawable was made from, which identifies the image
		// without comparing pixels.
		return shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
