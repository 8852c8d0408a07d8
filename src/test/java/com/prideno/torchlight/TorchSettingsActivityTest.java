/*
 * Tests the settings screen: its sound, compass and notification toggles, the compass row's
 * dependence on sensors, and the two theme pickers. Settings is usually reached as a user would,
 * by clicking the main screen's settings button and building the activity from the intent that
 * click started. Each test resets shared state and posts a battery reading of 80 out of 100, which
 * the main screen reads when it starts.
 */
package com.prideno.torchlight;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.prideno.torchlight.flashlight.NotificationService;
import com.prideno.torchlight.ui.activities.CandleThemeChangeActivity;
import com.prideno.torchlight.ui.activities.ThemeChangeActivity;
import com.prideno.torchlight.ui.activities.TorchLightActivity;
import com.prideno.torchlight.ui.activities.TorchSettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSensor;

import unnamed.TorchPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen's toggles and theme rows, opened from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class TorchSettingsActivityTest {

	private final Application app = TestDevice.app();

	@Before
	public void setUp() {
		TestDevice.reset();
		TestDevice.battery(80, 100);
	}

	@After
	public void tearDown() {
		TestDevice.reset();
	}

	/** Opens the main screen, then settings through its settings button. */
	private static TorchLightActivity mainScreen() {
		return Robolectric.buildActivity(TorchLightActivity.class).setup().get();
	}

	private static TorchSettingsActivity settingsFrom(TorchLightActivity main) {
		main.findViewById(R.id.settings).performClick();
		// Settings is built from the intent the main screen started, not a bare one, so it gets
		// whatever extras that intent carries.
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(TorchSettingsActivity.class, intent).setup().get();
	}

	/** Whether the service was among those stopped since the last look. */
	private static boolean stopped(Class<?> service) {
		// Drains the stopped-service queue until a match or the end. Checked entries are consumed,
		// so a later call sees only newer stops.
		for (Intent intent; (intent = shadowOf(TestDevice.app()).getNextStoppedService()) != null; ) {
			if (intent.getComponent().getClassName().equals(service.getName())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void togglesStoreSoundCompassAndNotification() {
		TorchPreferences.setVolumeStatus(app, true);
		TorchSettingsActivity settings = settingsFrom(mainScreen());
		CompoundButton sound = settings.findViewById(R.id.appSoundToggle), compass = settings.findViewById(R.id.navigationToggle);
		// With sound stored on, the sound and compass toggles open checked and the notification
		// toggle unchecked; each click below writes its preference at once.
		assertTrue(sound.isChecked() && compass.isChecked());
		assertFalse(((CompoundButton) settings.findViewById(R.id.notification_Toggle)).isChecked());
		sound.performClick();
		assertFalse(TorchPreferences.isVolumeOn(settings));
		compass.performClick();
		assertFalse(TorchPreferences.isCompassVisible(settings));

		// Cleared so the next started service is the one the notification toggle starts.
		shadowOf(TestDevice.app()).clearStartedServices();
		settings.findViewById(R.id.notification_Toggle).performClick();
		assertTrue(TorchPreferences.isNotificationOn(settings));
		Intent start = shadowOf(TestDevice.app()).getNextStartedService();
		assertEquals(NotificationService.class.getName(), start.getComponent().getClassName());
		// The service is built from that intent and started so its foreground notification can be
		// checked, and it is destroyed at the end.
		ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class, start).create().startCommand(0, 1);
		Notification shown = shadowOf(service.get()).getLastForegroundNotification();
		assertNotNull(shown);

		// Turning the toggle off stores false and stops the service.
		settings.findViewById(R.id.notification_Toggle).performClick();
		assertFalse(TorchPreferences.isNotificationOn(settings));
		assertTrue(stopped(NotificationService.class));
		service.destroy();
	}

	@Test
	public void compassRowHidesWithoutSensors() {
		// Robolectric reports no sensors by default, so the compass row is hidden. After an
		// accelerometer and a magnetometer are added, a newly opened settings screen shows it.
		assertEquals(View.GONE, settingsFrom(mainScreen()).findViewById(R.id.navigationLayout).getVisibility());
		SensorManager sensors = (SensorManager) TestDevice.app().getSystemService(Application.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
		assertEquals(View.VISIBLE, settingsFrom(mainScreen()).findViewById(R.id.navigationLayout).getVisibility());
	}

	@Test
	public void torchThemeIsPickedAndTheMainScreenReturnsInItWithoutCountingAnOpen() {
		ActivityController<TorchLightActivity> mainController = Robolectric.buildActivity(TorchLightActivity.class).setup();
		TorchLightActivity main = mainController.get();
		// The open count is read after the first start, so the restart below can be shown not to
		// add to it.
		int opens = TorchPreferences.getAppOpenCount(app);
		TorchSettingsActivity settings = settingsFrom(main);
		settings.findViewById(R.id.torchOptionLayout).performClick();
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(ThemeChangeActivity.class.getName(), intent.getComponent().getClassName());
		ThemeChangeActivity picker = Robolectric.buildActivity(ThemeChangeActivity.class, intent).setup().get();
		ViewPager pager = picker.findViewById(R.id.pager);
		CheckBox box = picker.findViewById(R.id.themeCheckBox);
		// There are two themes. With none stored, page 0 shows with its box checked and its
		// thumbnail marked.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		assertTrue(box.isChecked());
		assertEquals(R.drawable.selected, backgroundOf(picker, R.id.theme1Iv));

		// Paging to theme 2 moves the mark and unchecks the box. Checking it stores 2, sets the
		// changed flag and closes the picker.
		pager.setCurrentItem(1);
		assertEquals(R.drawable.selected, backgroundOf(picker, R.id.theme2Iv));
		assertEquals(R.drawable.unselected, backgroundOf(picker, R.id.theme1Iv));
		assertFalse(box.isChecked());
		box.performClick();
		assertEquals(2, TorchPreferences.getTorchTheme(app));
		assertTrue(TorchPreferences.isThemeChanged(app));
		assertTrue(picker.isFinishing());

		// Back on the main screen: it restarts itself in the new look.
		mainController.pause().stop().restart().resume();
		assertTrue(main.isFinishing());
		Intent again = shadowOf(main).getNextStartedActivity();
		TorchLightActivity restarted = Robolectric.buildActivity(TorchLightActivity.class, again).setup().get();
		assertEquals(2, TorchLightActivity.getLightMode(restarted));
		assertEquals(opens, TorchPreferences.getAppOpenCount(app));
		assertFalse(TorchPreferences.isThemeChanged(app));
	}

	@Test
	public void previewTapChecksItsThemeAndUncheckingStoresTheOther() {
		// Stored theme 2 opens on page 1 with its box checked. Unchecking stores the other theme,
		// 1, and closes the picker.
		TorchPreferences.setTorchTheme(app, 2);
		ThemeChangeActivity picker = Robolectric.buildActivity(ThemeChangeActivity.class).setup().get();
		ViewPager pager = picker.findViewById(R.id.pager);
		CheckBox box = picker.findViewById(R.id.themeCheckBox);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(box.isChecked());
		box.performClick();
		assertEquals(1, TorchPreferences.getTorchTheme(app));
		assertTrue(picker.isFinishing());

		picker = Robolectric.buildActivity(ThemeChangeActivity.class).setup().get();
		pager = picker.findViewById(R.id.pager);
		pager.setCurrentItem(1);
		// Tapping the page 1 preview stores theme 2. The tag is the one FragmentPagerAdapter gives
		// its pages: the pager id and the position.
		picker.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1")
				.getView().findViewById(R.id.themePreview).performClick();
		assertEquals(2, TorchPreferences.getTorchTheme(app));
		assertTrue(picker.isFinishing());
	}

	@Test
	public void candleThemeRowOpensTheCandlePicker() {
		TorchSettingsActivity settings = Robolectric.buildActivity(TorchSettingsActivity.class).setup().get();
		settings.findViewById(R.id.candleOptionLayout).performClick();
		assertEquals(CandleThemeChangeActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void openingSettingsWithTheNotificationOnKeepsItsFlashButton() {
		TorchPreferences.setHasCamera(app, true);
		TorchPreferences.setNotificationStatus(app, true);
		TorchSettingsActivity settings = Robolectric.buildActivity(TorchSettingsActivity.class).setup().get();
		// With a camera and the notification stored on, opening settings starts the notification
		// service; built from that intent, it shows the big layout.
		Intent start = shadowOf(settings).getNextStartedService();
		ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class, start).create().startCommand(0, 1);
		assertEquals(R.layout.notification_big_layout, shadowOf(service.get()).getLastForegroundNotification().contentView.getLayoutId());
		service.destroy();
	}

	private static int backgroundOf(android.app.Activity activity, int id) {
		// Compares the resource id the background drawable was made from, as Robolectric records
		// it.
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}
}
