/*
 * Drives the effects screen for its two effect types, chosen by the "effect_type" extra: 1 for
 * police and 2 for disco. The tests check the flashing frame animation at the stored speed, the
 * sound player and its toggle, the audio picker, the siren popup, the bars that hide when a
 * countdown ends, the running mark sent to widgets and services, and the bitmap sample-size rule.
 * Before each test, setUp gives the shadow media player a length for every sound the screen may
 * load. Every screen is built through start, which keeps its controller, so close can end the
 * countdown thread and destroy the screen. Private state is read through reflection and the
 * activity's static accessors.
 */
package com.prideno.torchlight;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prideno.torchlight.core.AudioInfo;
import com.prideno.torchlight.flashlight.NotificationService;
import com.prideno.torchlight.flashlight.WidgetService;
import com.prideno.torchlight.receiver.FlashBigWidget;
import com.prideno.torchlight.ui.activities.EffectsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import android.support.v4.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.FlashUtils;
import unnamed.TorchPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EffectsTest {

	/**
	 * Indexed by stored siren type 0 to 3: the popup test expects pick i to load SIRENS[i], and
	 * the police test stores type 2 and expects police_siren_1.
	 */
	private static final int[] SIRENS = {R.raw.three_d_police_siren, R.raw.three_d_police_siren_loud,
			R.raw.police_siren_1, R.raw.police_siren_2};

	/**
	 * Set by start and read by close; stays null when a test never started a screen, and then
	 * close does nothing.
	 */
	private ActivityController<EffectsActivity> controller;

	@Before
	public void setUp() {
		TestDevice.reset();
		// ShadowMediaPlayer cannot take a data source it has no MediaInfo for, so each sound the
		// screen may load gets one: the disco loop, the four sirens, and the three tracks
		// DeviceAudio lists. Each is 4000 ms long and prepares with no delay.
		for (int raw : new int[] {R.raw.disco, SIRENS[0], SIRENS[1], SIRENS[2], SIRENS[3]}) {
			ShadowMediaPlayer.addMediaInfo(raw(raw), new ShadowMediaPlayer.MediaInfo(4000, 0));
		}
		for (String track : new String[] {"alpha", "beta", "gamma"}) {
			// Paths match DeviceAudio's rows, so a track picked from the provider can be played.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/Music/" + track + ".mp3"),
					new ShadowMediaPlayer.MediaInfo(4000, 0));
		}
	}

	/** Closes the screen as the system does after back, and ends its countdown, a real thread, at once. */
	@After
	public void close() throws InterruptedException {
		if (controller == null) {
			return;
		}
		EffectsActivity activity = controller.get();
		// The thread is fetched before the count is zeroed so the same thread can be interrupted
		// and then joined. The join waits up to six seconds, so a countdown does not run on into
		// the next test.
		Thread countdown = EffectsActivity.getCountdownThread(activity);
		EffectsActivity.setCountdown(activity, 0);
		if (countdown != null) {
			countdown.interrupt();
			countdown.join(6000);
		}
		// Tests that pressed back have already destroyed the screen, so only a live one is taken
		// through pause, stop and destroy.
		if (!activity.isDestroyed()) {
			controller.pause().stop().destroy();
		}
	}

	private static DataSource raw(int id) {
		// Builds an android.resource URI from the package and the numeric id, so comparing
		// DataSources shows which raw sound the player was given.
		return DataSource.toDataSource(TestDevice.app(), Uri.parse("android.resource://com.prideno.torchlight/" + id));
	}

	private EffectsActivity start(int effectType) {
		Intent intent = new Intent(TestDevice.app(), EffectsActivity.class).putExtra("effect_type", effectType);
		// setup runs create, start, post-create, resume and visible, so the screen is fully shown
		// before any assertion.
		controller = Robolectric.buildActivity(EffectsActivity.class, intent).setup();
		return controller.get();
	}

	private static MediaPlayer player(EffectsActivity activity) {
		// Reads the private field each time it is called, because the screen may create a new
		// player for each sound; callers fetch it again after every action instead of keeping it.
		return ReflectionHelpers.getField(activity, "mediaPlayer");
	}

	private static AnimationDrawable frames(EffectsActivity activity) {
		// The flashing is an AnimationDrawable set as the image view's background.
		return (AnimationDrawable) activity.findViewById(R.id.effectsImageView).getBackground();
	}

	private static int art(Drawable frame) {
		// Gives the drawable resource id that the shadow bitmap recorded as its source, so a frame
		// can be compared with an R.drawable id.
		return shadowOf(((BitmapDrawable) frame).getBitmap()).getCreatedFromResId();
	}

	private static void touch(EffectsActivity activity) {
		long now = SystemClock.uptimeMillis();
		// One down event, with meta state 0.
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 150, 200, 0));
	}

	private static void idle() {
		// Runs every task queued on the paused main looper. Tests call it after actions whose
		// results are posted, such as showing a dialog or delivering a broadcast.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean underlined(EffectsActivity activity, int underline) {
		// Each speed label has its own underline view, and that view being VISIBLE marks the
		// current speed.
		return activity.findViewById(underline).getVisibility() == View.VISIBLE;
	}

	@Test
	public void policeFlashesRedAndBlueAtStoredSpeedAndSirenToggles() {
		// 501 is police's medium step (police speeds are 1000, 501 and 330), so the medium
		// underline is expected; siren type 2 selects SIRENS[2].
		TorchPreferences.setPoliceLightSpeed(TestDevice.app(), 501);
		TorchPreferences.setPoliceSirenType(TestDevice.app(), 2);
		EffectsActivity activity = start(1);

		AnimationDrawable frames = frames(activity);
		assertTrue(frames.isRunning());
		// Two frames are expected, blue then red, each lasting the stored speed in ms.
		assertEquals(2, frames.getNumberOfFrames());
		assertEquals(R.drawable.blue_light, art(frames.getFrame(0)));
		assertEquals(R.drawable.red_light, art(frames.getFrame(1)));
		assertEquals(501, frames.getDuration(0));
		assertTrue(underlined(activity, R.id.mediumTextViewul));
		assertTrue(activity.findViewById(R.id.selectPoliceSiren).isShown());
		assertFalse(activity.findViewById(R.id.selectAudio).isShown());

		// One button both starts and stops the sound; the first click plays the stored siren.
		activity.findViewById(R.id.sirenToggleButton).performClick();
		assertTrue(player(activity).isPlaying());
		assertEquals(raw(R.raw.police_siren_1), shadowOf(player(activity)).getDataSource());
		activity.findViewById(R.id.sirenToggleButton).performClick();
		assertFalse(player(activity).isPlaying());
	}

	@Test
	public void discoFlashesEightColoursAtStoredSpeedAndMusicToggles() {
		// 700 is disco's slow step, so the slow underline is expected.
		TorchPreferences.setDiscoLightSpeed(TestDevice.app(), 700);
		EffectsActivity activity = start(2);

		AnimationDrawable frames = frames(activity);
		assertEquals(8, frames.getNumberOfFrames());
		int[] colours = {R.drawable.disco1, R.drawable.disco2, R.drawable.disco3, R.drawable.disco4,
				R.drawable.disco5, R.drawable.disco6, R.drawable.disco7, R.drawable.disco8};
		for (int i = 0; i < 8; i++) {
			assertEquals(colours[i], art(frames.getFrame(i)));
			assertEquals(700, frames.getDuration(i));
		}
		assertTrue(underlined(activity, R.id.slowTextViewul));
		assertTrue(activity.findViewById(R.id.selectAudio).isShown());

		// With no disco audio stored, the bundled disco sound is expected.
		activity.findViewById(R.id.sirenToggleButton).performClick();
		assertTrue(player(activity).isPlaying());
		assertEquals(raw(R.raw.disco), shadowOf(player(activity)).getDataSource());
		activity.findViewById(R.id.sirenToggleButton).performClick();
		assertFalse(player(activity).isPlaying());
	}

	@Test
	public void musicPickerListsDeviceAudioSavedFirstPreviewsAndDoneStoresAndPlays() {
		// Registered before start, so the picker's MediaStore query reaches DeviceAudio.
		DeviceAudio.register();
		// A stored track takes the place of the bundled disco sound, so the first click plays it.
		TorchPreferences.setDiscoAudio(TestDevice.app(), "/sdcard/Music/beta.mp3");
		EffectsActivity activity = start(2);
		activity.findViewById(R.id.sirenToggleButton).performClick();
		assertEquals(DataSource.toDataSource("/sdcard/Music/beta.mp3"), shadowOf(player(activity)).getDataSource());

		activity.findViewById(R.id.selectAudio).performClick();
		// The picker is a DialogFragment tagged "audio", and fragment transactions are committed
		// on the looper, so the looper runs before the lookup.
		idle();
		DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("audio");
		ListView list = (ListView) picker.getDialog().findViewById(R.id.audioListView);
		// All three rows fit on screen, so the order of the laid-out children is the row order.
		String[] rows = new String[list.getChildCount()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = ((TextView) list.getChildAt(i).findViewById(R.id.audioNameTextView)).getText().toString();
		}
		// Expected order: the stored track first, then the others in provider order. Titles are
		// shown in quotes.
		assertEquals("\"Beta\" \"Alpha\" \"Gamma\"", String.join(" ", rows));
		// a track can travel in an intent: it holds no file descriptors
		assertFalse(new Intent().putExtra("audio", (AudioInfo) list.getItemAtPosition(0)).hasFileDescriptors());

		// The speaker icon previews a row by playing it on the screen's player at once; only Done
		// stores a choice.
		list.getChildAt(2).findViewById(R.id.speakerImageView).performClick();
		assertEquals(DataSource.toDataSource("/sdcard/Music/gamma.mp3"), shadowOf(player(activity)).getDataSource());
		assertTrue(player(activity).isPlaying());

		// Position 1 of the sorted list is the first provider row, so Done stores its path and
		// switches playback to it.
		list.performItemClick(list.getChildAt(1), 1, 1);
		picker.getDialog().findViewById(R.id.doneDialogTextview).performClick();
		idle();
		assertEquals("/sdcard/Music/alpha.mp3", TorchPreferences.getDiscoAudio(activity));
		assertEquals(DataSource.toDataSource("/sdcard/Music/alpha.mp3"), shadowOf(player(activity)).getDataSource());
		assertTrue(player(activity).isPlaying());
		// the picker is gone for good: it does not come back when the screen returns
		controller.pause().stop().start().resume();
		// Resuming the screen may post fragment work, so the looper runs before the tag is
		// checked.
		idle();
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("audio"));
	}

	@Test
	public void speedClicksStoreEachEffectsSpeedAndUnderlineItsLabel() throws InterruptedException {
		// These arrays run in parallel: index 0 is slow, 1 is medium and 2 is fast.
		int[] layouts = {R.id.slowTextViewLayout, R.id.mediumTextViewLayout, R.id.fastTextViewLayout};
		int[] underlines = {R.id.slowTextViewul, R.id.mediumTextViewul, R.id.fastTextViewul};
		// Expected stored speeds, row 0 for police and row 1 for disco, in ms per frame, so a
		// faster label gives a shorter frame: police fast is 330.
		int[][] speeds = {{1000, 501, 330}, {700, 500, 300}};
		for (int type = 1; type <= 2; type++) {
			// Ends the previous effect's screen before the next starts; on the first pass
			// controller is null and close returns at once.
			close();
			EffectsActivity activity = start(type);
			for (int i = 0; i < 3; i++) {
				activity.findViewById(layouts[i]).performClick();
				int speed = speeds[type - 1][i];
				assertEquals(speed, type == 1 ? TorchPreferences.getPoliceLightSpeed(activity)
						: TorchPreferences.getDiscoLightSpeed(activity));
				assertEquals(speed, frames(activity).getDuration(0));
				for (int j = 0; j < 3; j++) {
					// Exactly one underline is shown, the clicked label's.
					assertEquals(i == j, underlined(activity, underlines[j]));
				}
			}
		}
		// a speed outside the six underlines none
		EffectsActivity activity = controller.get();
		EffectsActivity.updateSpeedLabels(activity, 0);
		for (int underline : underlines) {
			assertFalse(underlined(activity, underline));
		}
	}

	@Test
	public void sirenPopupListsFourUnderlinesStoredAndEachPickStoresAndPlaysItsSiren() {
		List<MediaPlayer> players = new ArrayList<>();
		// Records every MediaPlayer created from here on, so the end of the test can check that
		// each replaced one was released.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		EffectsActivity activity = start(1);
		// The sound is started first, so each pick should switch a playing sound to the new siren.
		activity.findViewById(R.id.sirenToggleButton).performClick();
		for (int pick = 0; pick < 4; pick++) {
			// Read again each round because the previous pick changed it: round n expects the
			// underline under pick n-1, and the first round expects whatever the screen started
			// with.
			int stored = TorchPreferences.getPoliceSirenType(activity);
			activity.findViewById(R.id.selectPoliceSiren).performClick();
			idle();
			// The same popup object is checked again after the pick, to show that the pick
			// dismissed it.
			PopupWindow popup = EffectsActivity.getPopupWindow(activity);
			assertTrue(popup.isShowing());
			ListView list = (ListView) popup.getContentView().findViewById(R.id.policeSirenListView);
			assertEquals(4, list.getChildCount());
			for (int i = 0; i < 4; i++) {
				View row = list.getChildAt(i);
				// Row labels follow FlashUtils.getSirenOptions() in order, so a list position
				// equals a siren type.
				assertEquals(FlashUtils.getSirenOptions().get(i), ((TextView) row.findViewById(R.id.sirenTextView)).getText().toString());
				assertEquals(i == stored, row.findViewById(R.id.sirenTextViewul).getVisibility() == View.VISIBLE);
			}
			// A pick should store its position, load SIRENS[position] on the held player, start it
			// and close the popup.
			list.performItemClick(list.getChildAt(pick), pick, pick);
			assertEquals(pick, TorchPreferences.getPoliceSirenType(activity));
			assertEquals(raw(SIRENS[pick]), shadowOf(player(activity)).getDataSource());
			assertTrue(player(activity).isPlaying());
			assertFalse(popup.isShowing());
		}
		// each player that a pick replaced has been released
		assertEquals(player(activity), players.get(players.size() - 1));
		for (MediaPlayer replaced : players.subList(0, players.size() - 1)) {
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(replaced).getState());
		}
	}

	@Test
	public void barsSlideAwayWhenTheCountdownEndsAndComeBackOnATouch() throws InterruptedException {
		EffectsActivity activity = start(1);
		View title = activity.findViewById(R.id.titleBar), options = activity.findViewById(R.id.optionsBar);
		// a touch while the countdown runs ends it at its next step
		touch(activity);
		// The touch has asked the countdown to end; the interrupt wakes the thread from its wait
		// so it ends now, and the join gives it up to six seconds.
		Thread countdown = EffectsActivity.getCountdownThread(activity);
		countdown.interrupt();
		countdown.join(6000);
		// The bars change through the main looper, so the looper runs before they are checked.
		idle();
		assertEquals(View.GONE, title.getVisibility());
		assertEquals(View.GONE, options.getVisibility());

		// With the bars hidden, a touch should show them at once and start a fresh countdown
		// thread.
		touch(activity);
		assertEquals(View.VISIBLE, title.getVisibility());
		assertEquals(View.VISIBLE, options.getVisibility());
		assertTrue(EffectsActivity.getCountdownThread(activity).isAlive());
	}

	@Test
	public void runningMarkReachesTheWidgetsAndWidgetServiceRunsWhileTheEffectShows() throws InterruptedException {
		AppWidgetManager manager = AppWidgetManager.getInstance(TestDevice.app());
		// One big widget is created so its views can be read after each change of state.
		int widget = shadowOf(manager).createWidget(FlashBigWidget.class, R.layout.widget_big_layout);
		// Notifications are on, so a flash toggle should start NotificationService.
		TorchPreferences.setNotificationStatus(TestDevice.app(), true);
		// Each row holds the effect type, the running mark it stores, the widget button, the
		// button's drawable while the effect runs, and its drawable after back. Police expects
		// mark 3 and disco mark 4.
		int[][] marks = {{1, 3, R.id.police_button, R.drawable.wid_police_light_focus, R.drawable.wid_police_light},
				{2, 4, R.id.disco_button, R.drawable.wid_disco_focus, R.drawable.wid_disco}};
		for (int[] mark : marks) {
			close();
			EffectsActivity activity = start(mark[0]);
			assertEquals(mark[1], TorchPreferences.getRunningActivity(activity));
			ImageView button = (ImageView) shadowOf(manager).getViewFor(widget).findViewById(mark[2]);
			assertEquals(mark[3], shadowOf(button.getDrawable()).getCreatedFromResId());
			// Robolectric only records started services, so the recorded WidgetService intent is
			// used to build and run the service here.
			Intent started = shadowOf(TestDevice.app()).getNextStartedService();
			assertEquals(WidgetService.class.getName(), started.getComponent().getClassName());
			// startCommand(0, 1) means no flags and start id 1; the service is expected to go to
			// the foreground with a notification.
			WidgetService service = Robolectric.buildService(WidgetService.class, started).create().startCommand(0, 1).get();
			assertNotNull(shadowOf(service).getLastForegroundNotification());
			// a flash switch meanwhile refreshes the notification with this effect marked
			activity.sendBroadcast(new Intent("com.prideno.torchlight.action.ACTION_FLASH_TOGGLE_ON_OFF").putExtra("KEY_FLASH_LIGHT", true));
			idle();
			// The next recorded start is the notification refresh, which carries this effect's
			// running mark and the on flash state.
			Intent notification = shadowOf(TestDevice.app()).getNextStartedService();
			assertEquals(NotificationService.class.getName(), notification.getComponent().getClassName());
			assertEquals(mark[1], notification.getIntExtra("runningActivity", 0));
			assertTrue(notification.getBooleanExtra("flashStatus", false));

			// Back should clear the running mark to 0, restore the plain widget drawable and stop
			// WidgetService.
			activity.onBackPressed();
			assertEquals(0, TorchPreferences.getRunningActivity(activity));
			button = (ImageView) shadowOf(manager).getViewFor(widget).findViewById(mark[2]);
			assertEquals(mark[4], shadowOf(button.getDrawable()).getCreatedFromResId());
			assertEquals(WidgetService.class.getName(),
					shadowOf(TestDevice.app()).getNextStoppedService().getComponent().getClassName());
		}
	}

	@Test
	public void sampleSizeIsTheLargestPowerOfTwoKeepingBothHalvesAboveTheRequest() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Each case holds outWidth, outHeight, requested width, requested height and the expected
		// sample size, with halves found by integer division. For 2160x3840 against 540x960, the
		// halves 1080x1920 pass at sample 1, giving 2; at sample 2 they are 540x960, which is not
		// above the request, so 2 stays. 4320x7680 reaches 4 the same way. 4000x100 gives 1
		// because one side is too small, and 1081x1921 halves to 540x960, so it gives 1.
		int[][] cases = {{2160, 3840, 540, 960, 2}, {4320, 7680, 540, 960, 4}, {500, 800, 540, 960, 1},
				{4000, 100, 1000, 1000, 1}, {1081, 1921, 540, 960, 1}};
		for (int[] c : cases) {
			options.outWidth = c[0];
			options.outHeight = c[1];
			assertEquals(c[4], EffectsActivity.calculateInSampleSize(options, c[2], c[3]));
		}
	}
}
