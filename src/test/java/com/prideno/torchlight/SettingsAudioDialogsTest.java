/*
 * Checks the two audio dialogs opened from the settings screen: siren choice and music choice.
 * Each test clicks a settings row, then idles the main looper so the fragment transaction runs. It
 * then reaches the dialog through its fragment tag. Playback goes through Robolectric's shadow
 * media player, which needs media info registered for a data source. Private player fields are
 * read by reflection to tell a playing preview from a released one.
 */
package com.prideno.torchlight;

import android.app.Application;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.prideno.torchlight.ui.activities.TorchSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import unnamed.TorchPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The police siren and disco music dialogs of the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAudioDialogsTest {

	private final Application app = TestDevice.app();

	private DataSource raw(int id) {
		// Builds the android.resource URI form the previews are expected to use, so data sources
		// compare equal in the assertions.
		return DataSource.toDataSource(app, Uri.parse("android.resource://com.prideno.torchlight/" + id));
	}

	private static int imageOf(View view) {
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void policeDialogStoresThePickedSirenPreviewsItAndRefreshesTheLabel() {
		// Stored siren type 2 checks radio2. Clicking radio1 stores 1 at once, before the dialog
		// closes.
		TorchPreferences.setPoliceSirenType(app, 2);
		TorchSettingsActivity settings = Robolectric.buildActivity(TorchSettingsActivity.class).setup().get();
		settings.findViewById(R.id.policeLightLayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment fragment = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("police");
		Dialog dialog = fragment.getDialog();
		assertTrue(((RadioButton) dialog.findViewById(R.id.radio2)).isChecked());
		dialog.findViewById(R.id.radio1).performClick();
		assertEquals(1, TorchPreferences.getPoliceSirenType(app));

		// Both raw files get a 3 s duration so the shadow player has media info to prepare them.
		ShadowMediaPlayer.addMediaInfo(raw(R.raw.police_siren_1), new ShadowMediaPlayer.MediaInfo(3000, 0));
		ShadowMediaPlayer.addMediaInfo(raw(R.raw.three_d_police_siren), new ShadowMediaPlayer.MediaInfo(3000, 0));
		View icon1 = dialog.findViewById(R.id.icon1), icon3 = dialog.findViewById(R.id.icon3);
		// The icons do not follow the file order: icon3 previews police_siren_1 and icon1 previews
		// three_d_police_siren.
		icon3.performClick();
		MediaPlayer player = ReflectionHelpers.getField(fragment, "sirenPlayer");
		assertTrue(player.isPlaying());
		assertEquals(raw(R.raw.police_siren_1), shadowOf(player).getDataSource());
		assertEquals(R.drawable.stop_settings, imageOf(icon3));
		// Starting another preview replaces the player field and resets the previous icon to play.
		icon1.performClick();
		player = ReflectionHelpers.getField(fragment, "sirenPlayer");
		assertEquals(raw(R.raw.three_d_police_siren), shadowOf(player).getDataSource());
		assertEquals(R.drawable.play_settings, imageOf(icon3));
		assertEquals(R.drawable.stop_settings, imageOf(icon1));
		// Clicking the playing icon again stops the preview and nulls the field, and its icon
		// returns to play.
		icon1.performClick();
		assertNull(ReflectionHelpers.getField(fragment, "sirenPlayer"));
		assertEquals(R.drawable.play_settings, imageOf(icon1));

		// Cancel closes the dialog, yet the label shows the siren stored by the radio click, so
		// cancel does not undo that choice.
		dialog.findViewById(R.id.cancelDialogTextview).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals("3D Siren Loud", ((TextView) settings.findViewById(R.id.policeSirenTextView)).getText().toString());
	}

	private static ListView openDiscoDialog(TorchSettingsActivity settings) {
		settings.findViewById(R.id.discoLightLayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment fragment = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("audio");
		ListView list = fragment.getDialog().findViewById(R.id.audioListView);
		// A ListView has no child rows until layout; populateItems creates them so rows can be
		// read by position.
		shadowOf(list).populateItems();
		return list;
	}

	private static String title(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.audioNameTextView)).getText().toString();
	}

	@Test
	public void discoDialogListsDeviceAudioSavedFirstPreviewsAndStoresThePick() {
		// After DeviceAudio.register the list holds three songs, alpha, beta and gamma, as the
		// checks below show.
		DeviceAudio.register();
		// Alpha gets 125000 ms, which its row shows as 02:05, two minutes five seconds.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/Music/alpha.mp3"), new ShadowMediaPlayer.MediaInfo(125000, 0));
		TorchPreferences.setDiscoAudio(app, "/sdcard/Music/beta.mp3");
		TorchSettingsActivity settings = Robolectric.buildActivity(TorchSettingsActivity.class).setup().get();
		TextView label = settings.findViewById(R.id.discoSongTextView);
		// The label shows only the file name of the stored path.
		assertEquals("beta.mp3", label.getText().toString());

		ListView list = openDiscoDialog(settings);
		assertEquals(3, list.getAdapter().getCount());
		// The saved song is moved to the top, and titles are shown in quotes.
		assertEquals("\"Beta\"", title(list, 0));
		assertEquals("\"Alpha\"", title(list, 1));
		assertEquals("02:05", ((TextView) list.getChildAt(1).findViewById(R.id.audioDurationTextView)).getText().toString());

		// The speaker icon previews its row: the adapter's player plays alpha and the icon becomes
		// stop. The list is repopulated so the redrawn row is read, and a second click releases
		// the player.
		list.getChildAt(1).findViewById(R.id.speakerImageView).performClick();
		shadowOf(list).populateItems();
		MediaPlayer player = ReflectionHelpers.getField(list.getAdapter(), "mediaPlayer");
		assertTrue(player.isPlaying());
		assertEquals(DataSource.toDataSource("/sdcard/Music/alpha.mp3"), shadowOf(player).getDataSource());
		assertEquals(R.drawable.stop_settings, imageOf(list.getChildAt(1).findViewById(R.id.speakerImageView)));
		list.getChildAt(1).findViewById(R.id.speakerImageView).performClick();
		assertNull(ReflectionHelpers.getField(list.getAdapter(), "mediaPlayer"));

		// Picking row 2 and pressing done stores gamma's path and refreshes the label.
		shadowOf(list).performItemClick(2);
		list.getRootView().findViewById(R.id.doneDialogTextview).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("/sdcard/Music/gamma.mp3", TorchPreferences.getDiscoAudio(app));
		assertEquals("gamma.mp3", label.getText().toString());

		// Reopening lists gamma first, and done without a new pick keeps the stored path.
		list = openDiscoDialog(settings);
		assertEquals("\"Gamma\"", title(list, 0));
		list.getRootView().findViewById(R.id.doneDialogTextview).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("/sdcard/Music/gamma.mp3", TorchPreferences.getDiscoAudio(app));

		// A pick followed by cancel stores nothing.
		list = openDiscoDialog(settings);
		shadowOf(list).performItemClick(1);
		list.getRootView().findViewById(R.id.cancelDialogTextview).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("/sdcard/Music/gamma.mp3", TorchPreferences.getDiscoAudio(app));
	}
}
