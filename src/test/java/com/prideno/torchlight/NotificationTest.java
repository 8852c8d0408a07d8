/*
 * Checks the foreground notification posted by NotificationService and the one posted by the torch
 * service. Its buttons are tapped on views inflated from the notification's RemoteViews, and the
 * effects are then checked in recorded service requests, activity starts and broadcasts. Because
 * Robolectric only records start requests, each test runs NotificationService by hand from the
 * next recorded request. A test may also run FlashLightService through WidgetsTest's helper, in
 * which case tearDown destroys it. The screens learn of flash changes only from broadcasts with
 * the TOGGLE action, and these tests count them to prove that a change is told once.
 */
package com.prideno.torchlight;

import android.app.Application;
import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.prideno.torchlight.flashlight.FlashLightService;
import com.prideno.torchlight.flashlight.NotificationService;
import com.prideno.torchlight.receiver.WidgetFlashReceiver;
import com.prideno.torchlight.ui.activities.CandleActivity;
import com.prideno.torchlight.ui.activities.EffectsActivity;
import com.prideno.torchlight.ui.activities.ScreenLightActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.stream.Collectors;

import unnamed.FlashUtils;
import unnamed.TorchPreferences;

import static com.prideno.torchlight.WidgetsTest.runTorchService;
import static com.prideno.torchlight.WidgetsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The foreground notification and the torch service's own notification. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

	/**
	 * The action the screens listen to for flash changes. Its KEY_FLASH_LIGHT extra carries the
	 * new state.
	 */
	private static final String TOGGLE = "com.prideno.torchlight.action.ACTION_FLASH_TOGGLE_ON_OFF";

	private final Application app = TestDevice.app();
	/**
	 * Only set by tests that run the torch service, so that tearDown can destroy it.
	 */
	private ServiceController<FlashLightService> torch;

	@Before
	public void setUp() {
		TestDevice.reset();
		// Every test starts with the notification setting on.
		TorchPreferences.setNotificationStatus(app, true);
	}

	@After
	public void tearDown() {
		if (torch != null) {
			torch.destroy();
		}
		TestDevice.reset();
	}

	@Test
	public void notificationButtonsToggleTorchAndOpenScreens() {
		// The flash widget lights the torch, which brings up the notification.
		AppWidgetManager widgets = AppWidgetManager.getInstance(app);
		tap(shadowOf(widgets).getViewFor(shadowOf(widgets).createWidget(WidgetFlashReceiver.class, R.layout.widget_layout)), R.id.flashButton);
		// The flash service request is recorded before the notification's, so it must be read off
		// the queue first.
		assertEquals(FlashLightService.class.getName(), nextService().getComponent().getClassName());
		Notification notification = runNotificationService();
		assertEquals(R.layout.notification_big_layout, notification.contentView.getLayoutId());
		// Inflates the notification's RemoteViews under a FrameLayout parent, so that its buttons
		// exist as views that can be tapped.
		View view = notification.contentView.apply(app, new FrameLayout(app));

		// The first tap turns the lit torch off and records a stop, and the second tap lights it
		// again.
		tap(view, R.id.flash_button);
		assertFalse(TorchPreferences.isFlashLightOn(app));
		assertEquals(FlashLightService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		tap(view, R.id.flash_button);
		assertTrue(TorchPreferences.isFlashLightOn(app));

		tap(view, R.id.screen_button);
		Intent screen = nextActivity(ScreenLightActivity.class);
		assertTrue(screen.getBooleanExtra("from_widget", false));
		// The screen button asks for light source 2, the same value the main screen uses for both.
		assertEquals(2, screen.getIntExtra("light_source", 0));
		tap(view, R.id.disco_button);
		assertEquals(2, nextActivity(EffectsActivity.class).getIntExtra("effect_type", 0));
		tap(view, R.id.candle_button);
		nextActivity(CandleActivity.class);
		tap(view, R.id.police_button);
		assertEquals(1, nextActivity(EffectsActivity.class).getIntExtra("effect_type", 0));
	}

	@Test
	public void torchServiceNotificationTurnsTorchOffWhenTapped() throws Exception {
		FlashUtils.startFlashService(app, false);
		torch = runTorchService();
		assertTrue(TorchPreferences.isFlashLightOn(app));

		// Sending the notification's content intent has to be followed by an idle, so that its
		// effects are delivered before the checks.
		shadowOf(torch.get()).getLastForegroundNotification().contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(FlashLightService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertFalse(TorchPreferences.isFlashLightOn(app));
	}

	@Test
	public void torchLitWithThePoliceScreenShownTellsTheScreensOnOnce() {
		EffectsActivity police = Robolectric.buildActivity(EffectsActivity.class,
				new Intent(app, EffectsActivity.class).putExtra("effect_type", 1)).setup().get();
		// Drops the requests the police screen made while it started, so that the loop sees only
		// those that follow the lit torch.
		shadowOf(app).clearStartedServices();
		FlashUtils.startFlashService(app, false);
		torch = runTorchService();
		// Each request, the torch service's own, the blink thread's and the police screen's
		// answers to what it hears, asks for the lit torch.
		for (int i = 0; i < 10; i++) {
			Intent started = nextService();
			if (started == null) {
				break;
			}
			if (NotificationService.class.getName().equals(started.getComponent().getClassName())) {
				assertTrue(started.getBooleanExtra("flashStatus", false));
				// Only NotificationService requests are run. Idling after each one delivers the
				// broadcasts it sends and lets listeners answer them.
				Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 1);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNull(nextService());
		List<Intent> told = toggles();
		// However many requests were handled, the screens were told only once, and that once was
		// on.
		assertEquals(1, told.size());
		assertTrue(told.get(0).getBooleanExtra("KEY_FLASH_LIGHT", false));
		police.finish();
	}

	@Test
	public void notificationFollowsTheSettingAndTheDeviceFlash() {
		TorchPreferences.setNotificationStatus(app, false);
		FlashUtils.showForegroundNotification(app, true, true, 0);
		// With the setting off, no service is requested at all.
		assertNull(shadowOf(app).getNextStartedService());

		// Without a flash: the small layout, which has no flash button.
		TorchPreferences.setNotificationStatus(app, true);
		FlashUtils.showForegroundNotification(app, false, false, 0);
		Notification notification = runNotificationService();
		assertEquals(R.layout.notification_small_layout, notification.contentView.getLayoutId());
		// The small layout has no flash button, so there is nothing to tap for the flash.
		assertNull(notification.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.flash_button));
	}

	@Test
	public void notificationTellsTheScreensOnlyOfEachFlashChange() {
		// For on, on, off, off, only the first on and the first off are changes, so two broadcasts
		// are expected.
		for (boolean on : new boolean[] {true, true, false, false}) {
			FlashUtils.showForegroundNotification(app, true, on, 0);
			runNotificationService();
		}
		// Without a flash nothing is told.
		FlashUtils.showForegroundNotification(app, false, true, 0);
		runNotificationService();

		List<Intent> told = toggles();
		assertEquals(2, told.size());
		assertTrue(told.get(0).getBooleanExtra("KEY_FLASH_LIGHT", false));
		assertFalse(told.get(1).getBooleanExtra("KEY_FLASH_LIGHT", true));
	}

	/** The flash changes told to the screens. */
	private List<Intent> toggles() {
		// Robolectric keeps every broadcast sent during the test, so this list covers all the
		// calls above.
		return shadowOf(app).getBroadcastIntents().stream()
				.filter(intent -> TOGGLE.equals(intent.getAction())).collect(Collectors.toList());
	}

	/** Runs NotificationService for the start request just made and returns what it posted. */
	private Notification runNotificationService() {
		Intent started = nextService();
		assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
		NotificationService service = Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 1).get();
		// Both notifications are posted in the foreground with the id 3.
		assertEquals(3, shadowOf(service).getLastForegroundNotificationId());
		return shadowOf(service).getLastForegroundNotification();
	}

	private Intent nextService() {
		return shadowOf(app).getNextStartedService();
	}

	private Intent nextActivity(Class<?> screen) {
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		// The flags must be exactly these two, with nothing else set, because a screen opened from
		// outside an activity needs a new task.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, started.getFlags());
		return started;
	}
}
