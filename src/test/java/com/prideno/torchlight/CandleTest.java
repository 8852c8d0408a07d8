/*
 * Robolectric tests that drive CandleActivity, its renderer, the theme picker and the help
 * overlay, checking lit state, backgrounds, uploaded textures, drawn quads and stored preferences.
 * GL calls go to a proxy that records vertex data and hands out texture names, and a GLUtils
 * shadow records which drawable each upload carries, so frames can be compared without a GPU. A
 * test calls start, which stores the theme first, then surface, which makes the GL thread's first
 * calls, and frame, which draws once and returns the quads.
 */
package com.prideno.torchlight;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLUtils;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prideno.torchlight.candle.MySurfaceView;
import com.prideno.torchlight.flashlight.NotificationService;
import com.prideno.torchlight.receiver.FlashBigWidget;
import com.prideno.torchlight.ui.activities.CandleActivity;
import com.prideno.torchlight.ui.activities.CandleThemeChangeActivity;
import com.prideno.torchlight.ui.activities.TransparentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import unnamed.CandleRenderer;
import unnamed.TorchPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CandleTest.TextureUploads.class)
public class CandleTest {

	/** Records which image each texture upload carries; the device's GL would take its pixels. */
	@Implements(GLUtils.class)
	public static class TextureUploads {
		/**
		 * Static because the shadow's methods are static; setUp clears it, and tests clear it
		 * again just before the calls they measure.
		 */
		static final List<Integer> uploaded = new ArrayList<>();

		@Implementation
		protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
			// Keeps the drawable resource id that the bitmap was decoded from, so assertions
			// compare ids such as R.drawable.smoke_1.
			uploaded.add(shadowOf(bitmap).getCreatedFromResId());
		}
	}

	/** The quads each frame draws, as the vertices handed to glVertexPointer. */
	private final List<float[]> quads = new ArrayList<>();

	/** How many texture names the GL has handed out; each is a new one, as a device's are. */
	private int textureNames;

	/**
	 * Every GL10 call lands here and returns null; only two calls are looked at.
	 */
	private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
			(proxy, method, args) -> {
				// glGenTextures gets a count, an array and an offset. Only the slot at the offset
				// gets the next number, starting at 1, so textureNames counts the calls.
				if (method.getName().equals("glGenTextures")) {
					((int[]) args[1])[(int) args[2]] = ++textureNames;
				}
				if (method.getName().equals("glVertexPointer")) {
					// duplicate has its own position, so reading does not move the renderer's
					// buffer; the quad holds what remains from the current position.
					FloatBuffer vertices = ((FloatBuffer) args[3]).duplicate();
					float[] quad = new float[vertices.remaining()];
					vertices.get(quad);
					quads.add(quad);
				}
				return null;
			});

	private ActivityController<CandleActivity> controller;

	@Before
	public void setUp() {
		TestDevice.reset();
		// The upload list is static and would otherwise carry uploads from the previous test.
		TextureUploads.uploaded.clear();
		SensorManager sensors = TestDevice.app().getSystemService(SensorManager.class);
		// Registered so getDefaultSensor finds an accelerometer, which the tilt test needs.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// With this flag false no help overlay starts on open; the help test sets it true to see
		// the first-run start.
		TorchPreferences.setCandleCall(TestDevice.app(), false);
	}

	private CandleActivity start(int theme) {
		TorchPreferences.setCandleTheme(TestDevice.app(), theme);
		// setup runs the activity through create, start and resume. The controller is kept so that
		// tests can pause, stop and destroy it before they start another.
		controller = Robolectric.buildActivity(CandleActivity.class).setup();
		return controller.get();
	}

	private static CandleRenderer renderer(CandleActivity activity) {
		// Reads the activity's private renderer field.
		return ReflectionHelpers.getField(activity, "renderer");
	}

	/** What the GL thread does first on a device: the surface appears with the screen's size. */
	private void surface(CandleActivity activity) {
		// Same order as the GL thread: created, then sized to 320 by 470. Textures are uploaded
		// here, because the upload test counts them right after this call.
		renderer(activity).onSurfaceCreated(gl, null);
		renderer(activity).onSurfaceChanged(gl, 320, 470);
	}

	/** One frame's quads. */
	private List<float[]> frame(CandleActivity activity) {
		// Cleared first, and the returned copy keeps this frame's quads apart from later frames.
		quads.clear();
		renderer(activity).onDrawFrame(gl);
		return new ArrayList<>(quads);
	}

	/** A frame's quads but its last, the flame or its smoke, which flickers. */
	private List<float[]> wax(CandleActivity activity) {
		List<float[]> frame = frame(activity);
		// Drops only the last quad of the frame copy.
		return frame.subList(0, frame.size() - 1);
	}

	private static boolean same(List<float[]> a, List<float[]> b) {
		// deepEquals compares each pair of float arrays element by element, so equal frames have
		// the same quads in the same order.
		return a.size() == b.size() && Arrays.deepEquals(a.toArray(), b.toArray());
	}

	private static int art(Drawable drawable) {
		// A ColorDrawable yields its colour, and anything else yields the resource id it was made
		// from, so one int compares plain colour backgrounds such as BLACK and drawable ones
		// alike.
		return drawable instanceof ColorDrawable ? ((ColorDrawable) drawable).getColor() : shadowOf(drawable).getCreatedFromResId();
	}

	private static int background(CandleActivity activity) {
		return art(activity.findViewById(R.id.relative).getBackground());
	}

	private static void touch(android.app.Activity activity, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, with no meta state; the activity's dispatch
		// reaches its touch handling as a tap would.
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private static int height(android.app.Activity activity) {
		return activity.getResources().getDisplayMetrics().heightPixels;
	}

	private static int width(android.app.Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	private static boolean dropsAtTheBase(List<float[]> frame) {
		boolean drop = false;
		for (float[] quad : frame) {
			// A quad counts when its first two values are within 0.001 of 0.17 and -0.91; any such
			// quad makes the result true.
			drop |= Math.abs(quad[0] - 0.17f) < 1e-3 && Math.abs(quad[1] + 0.91f) < 1e-3;
		}
		return drop;
	}

	/** The preview on the pager's page, as the pager's fragment adapter tags it. */
	private static ImageView preview(CandleThemeChangeActivity picker, int page) {
		String tag = "android:switcher:" + R.id.pager + ":" + page;
		// findFragmentByTag finds a page only after the pager has created it, so callers move to
		// the page and idle the looper first.
		return (ImageView) picker.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.themePreview);
	}

	private static final int BLACK = 0xFF000000;

	@Test
	public void candleOpensOnItsThemesBackgroundWithTheGlSurfaceAndBurns() {
		// Indexed by theme: theme 0 expects a plain black colour, the others expect drawables.
		int[] backgrounds = {BLACK, R.drawable.lamp_on, R.drawable.bg_th1, R.drawable.bg_th3, R.drawable.on_bg1};
		for (int theme = 0; theme < 5; theme++) {
			CandleActivity activity = start(theme);
			assertEquals(backgrounds[theme], background(activity));
			MySurfaceView surface = (MySurfaceView) activity.findViewById(R.id.surface);
			// The surface holds this exact renderer, read from GLSurfaceView's private mRenderer.
			assertSame(renderer(activity), ReflectionHelpers.getField(surface, "mRenderer"));
			// While open, the candle marks itself as running activity 5, the value the
			// notification check below also expects.
			assertEquals(5, TorchPreferences.getRunningActivity(activity));
			// Each activity is torn down before the next theme starts.
			controller.pause().stop().destroy();
		}
		CandleActivity activity = start(2);
		surface(activity);
		assertEquals(2, frame(activity).size()); // the candle and its flame
		// Theme 2's switch sits at mid-width and 0.6 of the height, so this tap puts it out and
		// the background turns black.
		touch(activity, MotionEvent.ACTION_DOWN, width(activity) / 2, height(activity) * 0.6f);
		assertFalse(activity.getLit());
		assertEquals(BLACK, background(activity));
	}

	@Test
	public void meltingCandlesWaxRunsWhileLitAndStopsWhenPutOut() {
		CandleActivity activity = start(0);
		surface(activity);
		List<float[]> before = wax(activity);
		// While lit, the wax quads change from one frame to the next.
		assertFalse(same(before, wax(activity)));

		// Theme 0's flame sits at mid-screen while the candle is whole, so this tap puts it out;
		// after that, two frames' wax is identical.
		touch(activity, MotionEvent.ACTION_DOWN, width(activity) / 2, height(activity) / 2);
		assertFalse(activity.getLit());
		before = wax(activity);
		assertTrue(same(before, wax(activity)));
	}

	@Test
	public void eachThemeUploadsItsTexturesAndSwapsThemWhenPutOutAndLit() {
		// Uploads at surface creation, per theme; the lamp, theme 1, uploads none. Theme 0 uploads
		// 20 layers, and only these three are checked with contains.
		int[][] lit = {{R.drawable.flame_th0, R.drawable.melting_bg, R.drawable.onbase256}, {},
				{R.drawable.flame_th1, R.drawable.candle_th1_on}, {R.drawable.flame_th3, R.drawable.candle_th3},
				{R.drawable.flame_th0, R.drawable.candle_th4}};
		// Uploads on the first frame after going out, in order. Themes 0 and 2 swap in their out
		// candle and then smoke; themes 3 and 4 swap in only smoke.
		int[][] out = {{R.drawable.candle_offbg1, R.drawable.smoke_1}, {}, {R.drawable.candle_th1_off, R.drawable.smoke_1},
				{R.drawable.smoke_1}, {R.drawable.smoke_1}};
		// Uploads on the first frame after relighting; theme 0 now uses onbase instead of
		// onbase256.
		int[][] relit = {{R.drawable.flame_th0, R.drawable.melting_bg, R.drawable.onbase}, {},
				{R.drawable.flame_th1, R.drawable.candle_th1_on}, {R.drawable.flame_th3}, {R.drawable.flame_th0}};
		for (int theme = 0; theme < 5; theme++) {
			CandleActivity activity = start(theme);
			List<Integer> uploaded = TextureUploads.uploaded;
			uploaded.clear();
			// Reset per theme so the count covers only this activity's renderer.
			textureNames = 0;
			surface(activity);
			for (int texture : lit[theme]) {
				assertTrue(uploaded.contains(texture));
			}
			// Expected count at creation: 20 for theme 0, otherwise the length of its lit list,
			// for example 2 for theme 2 and 0 for the lamp.
			int layers = theme == 0 ? 20 : lit[theme].length;
			assertEquals(layers, uploaded.size());
			frame(activity);
			if (theme != 1) { // the lamp is never put out
				activity.setLit(false);
				uploaded.clear();
				frame(activity);
				// Compared as strings, so the order of uploads matters as well as the set.
				assertEquals(Arrays.toString(out[theme]), uploaded.toString());
				if (theme == 2) { // the surface comes back while the candle is out
					uploaded.clear();
					// A new surface while the candle is out uploads the flame and the out candle,
					// and no new texture names are handed out for it.
					surface(activity);
					assertEquals(Arrays.toString(new int[] {R.drawable.flame_th1, R.drawable.candle_th1_off}), uploaded.toString());
				}
				activity.setLit(true);
				uploaded.clear();
				frame(activity);
				assertEquals(Arrays.toString(relit[theme]), uploaded.toString());
			}
			// each layer keeps the one texture name it was given and uploads its next image into it
			assertEquals(layers, textureNames);
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void aTapSwitchesTheCandleOnlyInsideTheFlamesHitBox() {
		CandleActivity activity = start(2);
		// For screen height H the tap point is 0.6H, so the box runs from 0.6H - 0.1H = 0.5H down
		// to 0.6H + 40.
		float x = width(activity) / 2, y = height(activity) * 0.6f;
		// the box runs from y - y/6 to y + 40, and 30 px either side
		float[][] misses = {{x + 31, y}, {x - 31, y}, {x, y + 41}, {x, y - y / 6 - 1}};
		// Each miss lies one pixel outside one edge and leaves the candle lit.
		for (float[] miss : misses) {
			touch(activity, MotionEvent.ACTION_DOWN, miss[0], miss[1]);
			assertTrue(activity.getLit());
		}
		// Both corners count as inside: the first tap puts the candle out and the second lights it
		// again.
		float[][] hits = {{x + 30, y + 40}, {x - 30, y - y / 6}};
		for (float[] hit : hits) {
			touch(activity, MotionEvent.ACTION_DOWN, hit[0], hit[1]);
		}
		assertTrue(activity.getLit()); // out, then lit again
		assertEquals(R.drawable.bg_th1, background(activity));
		// Lifting a finger does not switch it.
		touch(activity, MotionEvent.ACTION_UP, x, y);
		assertTrue(activity.getLit());

		// the melting candle's flame sits at its top: mid-screen while it is whole
		activity = start(0);
		// 0.6 of the height misses theme 0's box, and the mid-screen tap after it hits.
		touch(activity, MotionEvent.ACTION_DOWN, x, y);
		assertTrue(activity.getLit());
		touch(activity, MotionEvent.ACTION_DOWN, x, height(activity) / 2);
		assertFalse(activity.getLit());
	}

	@Test
	public void lampThemeSwitchesOnAnyTouch() {
		CandleActivity activity = start(1);
		// A corner far from any flame still switches the lamp off, and a tap at the centre
		// switches it back on.
		touch(activity, MotionEvent.ACTION_DOWN, 5, height(activity) - 5);
		assertEquals(R.drawable.lamp_off, background(activity));
		touch(activity, MotionEvent.ACTION_DOWN, width(activity) / 2, height(activity) / 2);
		assertEquals(R.drawable.lamp_on, background(activity));
	}

	@Test
	public void accelerometerReadingsBecomeTheFlamesTilt() {
		CandleActivity activity = start(2);
		SensorManager sensors = activity.getSystemService(SensorManager.class);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// y within +-5: tiltX is x, tiltY is |y| with the sign tiltY had before; beyond it the axes swap
		float[][] readings = {{3, -2, 9}, {4, 8, 5}, {1, -3, 9}, {-6, 7, 5}, {1, 2, 9}};
		// The last reading, {1, 2, 9}, has y = 2 within 5, so tiltX is 1 and tiltY is |2| with the
		// sign of the previous -6, giving -2. The fourth, y = 7, is beyond 5, so tiltX takes 7 and
		// tiltY takes x, -6.
		float[][] tilts = {{3, 2}, {8, 4}, {1, 3}, {7, -6}, {1, -2}};
		for (int i = 0; i < readings.length; i++) {
			// Listeners are called during this call, so the static tilts can be checked right
			// after it.
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(accelerometer).setValues(readings[i]).setTimestamp(i).build());
			assertEquals(tilts[i][0], CandleActivity.tiltX, 0);
			assertEquals(tilts[i][1], CandleActivity.tiltY, 0);
		}
		// the flame leans by tiltY / 10, at most 0.3
		surface(activity);
		// Quad 1 is the flame. With tiltY left at -2 the lean is -0.2, so its value at index 3 is
		// -0.1 - 0.2.
		float[] flame = frame(activity).get(1);
		assertEquals(-0.1f - 0.2f, flame[3], 1e-6);
		// A tiltY of 5 would lean 0.5, which is capped at 0.3.
		CandleActivity.tiltY = 5;
		flame = frame(activity).get(1);
		assertEquals(-0.1f + 0.3f, flame[3], 1e-6);
	}

	@Test
	public void backPutsTheCandleOutThenClosesAndClearsTheRunningMark() {
		AppWidgetManager manager = AppWidgetManager.getInstance(TestDevice.app());
		// A big widget is placed so that the candle button's image can be read from it.
		int widget = shadowOf(manager).createWidget(FlashBigWidget.class, R.layout.widget_big_layout);
		CandleActivity activity = start(3);
		ImageView candle = (ImageView) shadowOf(manager).getViewFor(widget).findViewById(R.id.candle_button);
		// While the candle runs, the widget shows the focused candle icon.
		assertEquals(R.drawable.wid_candle_focus, art(candle.getDrawable()));
		// a flash switch meanwhile refreshes the notification with the candle marked
		TorchPreferences.setNotificationStatus(activity, true);
		activity.sendBroadcast(new Intent("com.prideno.torchlight.action.ACTION_FLASH_TOGGLE_ON_OFF").putExtra("KEY_FLASH_LIGHT", true));
		// Idling the main looper delivers the broadcast, which starts NotificationService with the
		// current running mark.
		shadowOf(Looper.getMainLooper()).idle();
		Intent notification = shadowOf(TestDevice.app()).getNextStartedService();
		// Started services are taken in order until NotificationService, skipping any others.
		while (!notification.getComponent().getClassName().equals(NotificationService.class.getName())) {
			notification = shadowOf(TestDevice.app()).getNextStartedService();
		}
		assertEquals(5, notification.getIntExtra("runningActivity", 0));

		// Back on a lit candle puts it out, turns the background black, clears the running mark to
		// 0 and unfocuses the widget. The activity finishes only after a delay, which 800 ms of
		// idle time covers.
		activity.onBackPressed();
		assertFalse(activity.getLit());
		assertEquals(BLACK, background(activity));
		assertFalse(activity.isFinishing());
		assertEquals(0, TorchPreferences.getRunningActivity(activity));
		candle = (ImageView) shadowOf(manager).getViewFor(widget).findViewById(R.id.candle_button);
		assertEquals(R.drawable.wid_candle, art(candle.getDrawable()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		assertTrue(activity.isFinishing());

		// a candle already out, and the lamp, close at once
		activity = start(3);
		// 0.55 of the height hits theme 3's flame, so the back press that follows closes at once.
		touch(activity, MotionEvent.ACTION_DOWN, width(activity) / 2, height(activity) * 0.55f);
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		activity = start(1);
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void helpOpensOnFirstRunAndFromItsButtonAtTheSwitchHeightAndClosesOnTouch() {
		TorchPreferences.setCandleCall(TestDevice.app(), true);
		CandleActivity activity = start(2);
		// With the help flag on, opening starts the overlay.
		Intent help = shadowOf(activity).getNextStartedActivity();
		assertEquals(TransparentActivity.class.getName(), help.getComponent().getClassName());
		// A pause and resume does not start it again; only the help button does.
		controller.pause().resume();
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		activity.findViewById(R.id.help_in_candle_activity).performClick();
		help = shadowOf(activity).getNextStartedActivity();
		assertEquals(TransparentActivity.class.getName(), help.getComponent().getClassName());

		TransparentActivity overlay = Robolectric.buildActivity(TransparentActivity.class, help).setup().get();
		View message = overlay.findViewById(R.id.help_parent);
		// The message's top margin is the switch height, 0.6 of the screen, cast to int.
		assertEquals((int) (height(overlay) * 0.6f), ((RelativeLayout.LayoutParams) message.getLayoutParams()).topMargin);
		// A down event leaves the overlay open and the up event closes it.
		touch(overlay, MotionEvent.ACTION_DOWN, 10, 10);
		assertFalse(overlay.isFinishing());
		touch(overlay, MotionEvent.ACTION_UP, 10, 10);
		assertTrue(overlay.isFinishing());

		// the lamp has no switch: mid-screen, touch anywhere
		TorchPreferences.setCandleTheme(TestDevice.app(), 1);
		overlay = Robolectric.buildActivity(TransparentActivity.class, help).setup().get();
		message = overlay.findViewById(R.id.help_parent);
		assertEquals(height(overlay) / 2, ((RelativeLayout.LayoutParams) message.getLayoutParams()).topMargin);
		assertTrue(((TextView) overlay.findViewById(R.id.text_message_for_candle_on_off)).getText().toString().contains("Any where"));
	}

	@Test
	public void themePickerStoresTheShownThemeAndReturnsToTheCandle() {
		CandleActivity candle = start(2);
		// The settings button finishes the candle and starts the picker; that intent is passed on,
		// and the picker later reopens the candle.
		candle.findViewById(R.id.settings_candle).performClick();
		assertTrue(candle.isFinishing());
		Intent intent = shadowOf(candle).getNextStartedActivity();
		CandleThemeChangeActivity picker = Robolectric.buildActivity(CandleThemeChangeActivity.class, intent).setup().get();

		ViewPager pager = (ViewPager) picker.findViewById(R.id.pager);
		assertEquals(5, pager.getAdapter().getCount());
		// The pager opens on the stored theme 2 with the box checked; moving to another page
		// clears the box.
		assertEquals(2, pager.getCurrentItem());
		CheckBox box = (CheckBox) picker.findViewById(R.id.candleCheckBox);
		assertTrue(box.isChecked());
		int[] markers = {R.id.candle1, R.id.candle2, R.id.candle3, R.id.candle4, R.id.candle5};
		// Idling lets the page change settle before the markers are read.
		pager.setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 5; i++) {
			// Only marker 3 shows as selected.
			int marker = art(((ImageView) picker.findViewById(markers[i])).getDrawable());
			assertEquals(i == 3 ? R.drawable.selected : R.drawable.unselected, marker);
		}
		assertFalse(box.isChecked());
		assertEquals(R.drawable.candle_theme_3, art(preview(picker, 3).getDrawable()));
		// The page shows its preview whole, without the no-preview shutter and text.
		View page = (View) preview(picker, 3).getParent();
		assertEquals(View.GONE, page.findViewById(R.id.shutter).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.text).getVisibility());
		// The preview lies within its page's bounds.
		assertTrue(preview(picker, 3).getTop() >= 0 && preview(picker, 3).getBottom() <= page.getHeight());

		// Checking the box stores the shown theme, closes the picker and opens the candle again,
		// as it was started from the candle.
		box.performClick();
		assertEquals(3, TorchPreferences.getCandleTheme(picker));
		assertTrue(picker.isFinishing());
		assertEquals(CandleActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tappingAPreviewPicksItsTheme() {
		// Built with no intent, so it has no link back to the candle.
		CandleThemeChangeActivity picker = Robolectric.buildActivity(CandleThemeChangeActivity.class).setup().get();
		ViewPager pager = (ViewPager) picker.findViewById(R.id.pager);
		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		ImageView preview = preview(picker, 1);
		assertEquals(R.drawable.lamp_on, art(preview.getDrawable()));
		// A tap on the preview picks theme 1, as checking the box would.
		preview.performClick();
		assertEquals(1, TorchPreferences.getCandleTheme(picker));
		assertTrue(picker.isFinishing());
		// opened from elsewhere, it does not open the candle
		assertEquals(null, shadowOf(picker).getNextStartedActivity());
	}

	@Test
	public void burntDownCandleGoesOutAndClosesAndDripsEndInDropsAtTheBase() {
		CandleActivity activity = start(0);
		surface(activity);
		// the fourth streak, the fastest, passes the base (-0.78) after about 98 frames and leaves a drop
		assertFalse(dropsAtTheBase(frame(activity)));
		// 100 more frames, after the one already drawn, pass the roughly 98 frames the streak
		// needs.
		for (int i = 0; i < 100; i++) {
			frame(activity);
		}
		assertTrue(dropsAtTheBase(frame(activity)));

		// Forcing the private candleTopY makes the next frame find the candle burnt down: it goes
		// out and the activity finishes.
		ReflectionHelpers.setField(renderer(activity), "candleTopY", -0.571f);
		frame(activity);
		assertFalse(activity.getLit());
		assertTrue(activity.isFinishing());
	}
}
