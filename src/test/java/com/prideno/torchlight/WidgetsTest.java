/*
 * Robolectric tests that place the torch widgets through the shadow AppWidgetManager, tap their
 * buttons the way a launcher would, and then read back each button's drawable resource id and the
 * stored preferences. Every tap performs a click and then drains the main looper, so the
 * broadcast, the widget redraw and any start or stop request have all happened before the checks
 * run. Robolectric only records service starts, so the flash tests take the recorded torch request
 * and run FlashLightService by hand through runTorchService. TestDevice is reset before and after
 * each test, and the torch controller is destroyed in tearDown if a test leaves it running.
 */
package com.prideno.torchlight;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prideno.torchlight.flashlight.FlashLightService;
import com.prideno.torchlight.flashlight.WidgetService;
import com.prideno.torchlight.receiver.FlashBigWidget;
import com.prideno.torchlight.receiver.FlashSmallWidget;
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
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import unnamed.FlashBlinkThread;
import unnamed.FlashUtils;
import unnamed.TorchPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The three home-screen widgets, placed and tapped as the launcher does. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	/**
	 * JUnit 4 builds a new instance for each test, so these fields are set up again every time;
	 * the widget shadow always wraps the app's own AppWidgetManager.
	 */
	private final Application app = TestDevice.app();
	private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
	/**
	 * This is non-null only while a test has the torch service running; each test sets it back to
	 * null after its own destroy, so a test that fails midway still gets the service destroyed in
	 * tearDown, and a finished test is not destroyed twice.
	 */
	private ServiceController<FlashLightService> torch;

	@Before
	public void setUp() {
		TestDevice.reset();
		// Every test starts on a device with a flash; a test that needs no flash turns it off
		// after this.
		TestDevice.flashFeature(true);
	}

	@After
	public void tearDown() {
		if (torch != null) {
			torch.destroy();
		}
		TestDevice.reset();
	}

	@Test
	public void flashWidgetTapTurnsTorchOnThenOff() {
		// A new widget must show the off image and the text "Off" before any tap.
		int id = widgets.createWidget(WidgetFlashReceiver.class, R.layout.widget_layout);
		assertFlashWidget(id, R.drawable.off, "Off");

		// The tap only has to store the on status and request the service; the "On" image is
		// checked only after the service has really run.
		tap(widgets.getViewFor(id), R.id.flashButton);
		assertTrue(TorchPreferences.isFlashLightOn(app));
		torch = runTorchService();
		assertFlashWidget(id, R.drawable.on, "On");

		tap(widgets.getViewFor(id), R.id.flashButton);
		// The second tap must request a stop of FlashLightService. Robolectric only records that
		// request, so the test destroys the service itself before it checks that the status and
		// the widget are off.
		assertEquals(FlashLightService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		torch.destroy();
		torch = null;
		assertFalse(TorchPreferences.isFlashLightOn(app));
		assertFlashWidget(id, R.drawable.off, "Off");
	}

	@Test
	public void bigWidgetFlashButtonTogglesTorchAndItsImage() {
		int id = widgets.createWidget(FlashBigWidget.class, R.layout.widget_big_layout);
		// The big widget's flash button starts on the plain LED image.
		assertEquals(R.drawable.wid_led, image(widgets.getViewFor(id), R.id.flash_button));

		tap(widgets.getViewFor(id), R.id.flash_button);
		assertTrue(TorchPreferences.isFlashLightOn(app));
		torch = runTorchService();
		assertEquals(R.drawable.wid_led_focus, image(widgets.getViewFor(id), R.id.flash_button));
		// While the torch is lit, the underline under the flash button turns white.
		assertEquals(R.drawable.widget_selector_white, image(widgets.getViewFor(id), R.id.flash_button_ul));

		// The screen button, pressed while lit, stores light source 2; turning off makes it 3.
		tap(widgets.getViewFor(id), R.id.screen_button);
		assertEquals(2, TorchPreferences.getLightSource(app));
		tap(widgets.getViewFor(id), R.id.flash_button);
		assertEquals(3, TorchPreferences.getLightSource(app));
		torch.destroy();
		torch = null;
		assertEquals(R.drawable.wid_led, image(widgets.getViewFor(id), R.id.flash_button));
	}

	@Test
	public void widgetsShowLayoutDefaultsWhenStoredOnWithoutFlashFeature() {
		// This overrides setUp, so the device has no flash, while the stored status still says on;
		// neither widget may show the on state.
		TestDevice.flashFeature(false);
		TorchPreferences.setFlashLightStatus(app, true);
		int flash = widgets.createWidget(WidgetFlashReceiver.class, R.layout.widget_layout);
		int big = widgets.createWidget(FlashBigWidget.class, R.layout.widget_big_layout);

		assertEquals("Off", ((TextView) widgets.getViewFor(flash).findViewById(R.id.flashStatusTextView)).getText().toString());
		assertEquals(R.drawable.off, image(widgets.getViewFor(flash), R.id.flashButton));
		assertEquals(R.drawable.wid_led, image(widgets.getViewFor(big), R.id.flash_button));
	}

	@Test
	public void bigWidgetEffectButtonsOpenTheirScreens() {
		int id = widgets.createWidget(FlashBigWidget.class, R.layout.widget_big_layout);
		assertEffectButtonsOpenScreens(id);
		// The big widget leaves 3 stored after the effect buttons, which is the same value the
		// screen-light intent carries as light_source.
		assertEquals(3, TorchPreferences.getLightSource(app));
	}

	@Test
	public void smallWidgetEffectButtonsOpenTheirScreens() {
		int id = widgets.createWidget(FlashSmallWidget.class, R.layout.widget_small_layout);
		assertEffectButtonsOpenScreens(id);
		// Unlike the big widget, the small one stores no light source.
		assertEquals(1, TorchPreferences.getLightSource(app));
	}

	@Test
	public void runningScreenIsHighlightedUntilItCloses() {
		int big = widgets.createWidget(FlashBigWidget.class, R.layout.widget_big_layout);
		// Both sizes are placed so that one running screen must highlight the matching button on
		// each.
		int small = widgets.createWidget(FlashSmallWidget.class, R.layout.widget_small_layout);
		tap(widgets.getViewFor(big), R.id.screen_button);
		// The recorded intent is passed to the activity so it gets the widget's extras; setup()
		// takes it through create, start and resume.
		ScreenLightActivity screen = Robolectric.buildActivity(ScreenLightActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();

		assertEquals(2, TorchPreferences.getRunningActivity(app));
		for (int id : new int[] {big, small}) {
			assertEquals(R.drawable.wid_screen_focus, image(widgets.getViewFor(id), R.id.screen_button));
			assertEquals(R.drawable.widget_selector_white, image(widgets.getViewFor(id), R.id.screen_button_ul));
		}

		// Going back closes the screen, which must clear the running mark to 0 and return both
		// widgets to the plain image and the black underline.
		screen.onBackPressed();
		assertEquals(0, TorchPreferences.getRunningActivity(app));
		for (int id : new int[] {big, small}) {
			assertEquals(R.drawable.wid_screen, image(widgets.getViewFor(id), R.id.screen_button));
			assertEquals(R.drawable.widget_selector_black, image(widgets.getViewFor(id), R.id.screen_button_ul));
		}
	}

	@Test
	public void eachRunningScreenHighlightsOnlyItsOwnButton() {
		int big = widgets.createWidget(FlashBigWidget.class, R.layout.widget_big_layout);
		int small = widgets.createWidget(FlashSmallWidget.class, R.layout.widget_small_layout);
		// These three arrays run in parallel: index i is one button, with its plain and its
		// focused drawable.
		int[] buttons = {R.id.screen_button, R.id.police_button, R.id.disco_button, R.id.candle_button};
		int[] plain = {R.drawable.wid_screen, R.drawable.wid_police_light, R.drawable.wid_disco, R.drawable.wid_candle};
		int[] focus = {R.drawable.wid_screen_focus, R.drawable.wid_police_light_focus, R.drawable.wid_disco_focus, R.drawable.wid_candle_focus};
		// The screens store 2 (screen light), 3 (police), 4 (disco) and 5 (candle) while they run.
		for (int running = 2; running <= 5; running++) {
			TorchPreferences.setRunningActivity(app, running);
			// Repaints every widget from the mark just stored, without opening any screen.
			FlashUtils.updateWidgets(app);
			for (int id : new int[] {big, small}) {
				for (int i = 0; i < buttons.length; i++) {
					// running - 2 turns the stored mark into a button index; for example, 4 gives
					// index 2, so only the disco button shows its focus image and the other three
					// stay plain.
					assertEquals(i == running - 2 ? focus[i] : plain[i], image(widgets.getViewFor(id), buttons[i]));
				}
			}
		}
	}

	@Test
	public void widgetServicePostsItsNotificationAndDropsTheMarkWhenTaskIsRemoved() {
		int id = widgets.createWidget(FlashSmallWidget.class, R.layout.widget_small_layout);
		// The mark for the disco screen is stored before the service starts, so the service's
		// first widget update must already show disco focused.
		TorchPreferences.setRunningActivity(app, 4);
		ServiceController<WidgetService> service = Robolectric.buildService(WidgetService.class).create().startCommand(0, 1);
		assertEquals(R.drawable.wid_disco_focus, image(widgets.getViewFor(id), R.id.disco_button));
		// The service must put itself in the foreground with notification id 2.
		assertEquals(2, shadowOf(service.get()).getLastForegroundNotificationId());

		// Removing the task must clear the mark, repaint the widget and make the service call
		// stopSelf. Robolectric only records that call, so the service is destroyed here by hand.
		service.get().onTaskRemoved(new Intent());
		assertEquals(0, TorchPreferences.getRunningActivity(app));
		assertEquals(R.drawable.wid_disco, image(widgets.getViewFor(id), R.id.disco_button));
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		service.destroy();
	}

	@Test
	public void appStartDisablesTheWidgetsThatDoNotFitTheFlash() {
		PackageManager pm = app.getPackageManager();
		// Robolectric's camera has a flash: the probe at start leaves only the effects widget off.
		assertTrue(TorchPreferences.hasCamera(app));
		// The component state is read as the app's own start left it; Robolectric creates the
		// application before each test.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(pm, FlashSmallWidget.class));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, state(pm, FlashBigWidget.class));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, state(pm, WidgetFlashReceiver.class));

		// Without a camera the two flash widgets go too; nothing enables a component again.
		TorchPreferences.setHasCamera(app, false);
		((TorchLightApplication) app).onCreate();
		// FlashSmallWidget stays disabled from the first pass, because no call enables it again.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(pm, FlashBigWidget.class));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(pm, WidgetFlashReceiver.class));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(pm, FlashSmallWidget.class));
	}

	private void assertEffectButtonsOpenScreens(int id) {
		Intent screen = tapForActivity(id, R.id.screen_button, ScreenLightActivity.class);
		// Only the screen-light intent carries extras from the widget: the from_widget flag and
		// light source 3.
		assertTrue(screen.getBooleanExtra("from_widget", false));
		assertEquals(3, screen.getIntExtra("light_source", 0));
		// The police and disco buttons open the same screen with effect types 1 and 2. A missing
		// extra reads as 0 here, so it fails the check.
		assertEquals(1, tapForActivity(id, R.id.police_button, EffectsActivity.class).getIntExtra("effect_type", 0));
		assertEquals(2, tapForActivity(id, R.id.disco_button, EffectsActivity.class).getIntExtra("effect_type", 0));
		// The candle intent must carry no extras at all.
		assertNull(tapForActivity(id, R.id.candle_button, CandleActivity.class).getExtras());
	}

	/** Taps a button that opens a screen; the screen opens in a fresh task and WidgetService starts. */
	private Intent tapForActivity(int widget, int button, Class<?> screen) {
		tap(widgets.getViewFor(widget), button);
		// The next recorded start is taken off the queue, so the next tap finds only its own
		// start.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		// The flags must match exactly: a new, cleared task and no other flag.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, started.getFlags());
		// Exactly one screen start is allowed for each tap.
		assertNull(shadowOf(app).getNextStartedActivity());
		// Each tap that opens a screen must also start WidgetService.
		assertEquals(WidgetService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		return started;
	}

	/**
	 * Runs the torch service as the system would for the start request just made, and waits until
	 * its blink thread has lit the torch (as a user's next tap would).
	 */
	static ServiceController<FlashLightService> runTorchService() {
		// This takes the oldest recorded service start, so the caller must have just tapped the
		// flash button and no other service start may be queued ahead of it.
		Intent started = shadowOf(TestDevice.app()).getNextStartedService();
		assertEquals(FlashLightService.class.getName(), started.getComponent().getClassName());
		// The service is built from the recorded intent so it sees the same extras, then created
		// and started with flags 0 and start id 1.
		ServiceController<FlashLightService> torch = Robolectric.buildService(FlashLightService.class, started).create().startCommand(0, 1);
		// The loop polls FlashBlinkThread's static flag for up to 5 seconds. If the flag never
		// turns true, it still returns, and the caller's image checks fail instead.
		long end = System.currentTimeMillis() + 5000;
		while (!(Boolean) ReflectionHelpers.getStaticField(FlashBlinkThread.class, "blinking") && System.currentTimeMillis() < end) {
			Thread.yield();
		}
		return torch;
	}

	private void assertFlashWidget(int id, int image, String text) {
		View view = widgets.getViewFor(id);
		assertEquals(image, image(view, R.id.flashButton));
		assertEquals(text, ((TextView) view.findViewById(R.id.flashStatusTextView)).getText().toString());
	}

	static void tap(View root, int button) {
		root.findViewById(button).performClick();
		// The click fires the widget's pending intent; idling the main looper runs the broadcast
		// and the widget update it queued before the caller looks at the views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static int image(View root, int id) {
		// Robolectric records the resource a drawable was loaded from, so the result can be
		// compared directly with R.drawable ids.
		return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private int state(PackageManager pm, Class<?> component) {
		// This reads COMPONENT_ENABLED_STATE_DEFAULT for a component whose state was never set,
		// and DISABLED once the app has switched it off.
		return pm.getComponentEnabledSetting(new ComponentName(app, component));
	}
}
