/*
 * Shows the app settings: three toggles bound to preferences, clickable rows for the light modes,
 * and labels for the disco song and police siren. initViews sizes the toggles, loads their state
 * from TorchPreferences, then attaches listeners, and fills both labels. The static refresh
 * methods let other classes update those labels, and the dialog methods open the siren and audio
 * pickers.
 */
package com.prideno.torchlight.ui.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.prideno.torchlight.R;
import com.prideno.torchlight.flashlight.NotificationService;

import unnamed.SettingsAudioListDialogFragment;
import unnamed.PoliceAudioDialog;
import unnamed.SettingsClickListener;
import unnamed.SettingsToggleListener;
import unnamed.TorchPreferences;

public class TorchSettingsActivity extends FragmentActivity {

	private ToggleButton appSoundToggle, navigationToggle, notificationToggle;
	private TextView discoSongTextView, policeSirenTextView;

	// listeners
	CompoundButton.OnCheckedChangeListener checkedListener = new SettingsToggleListener(
			this);
	/**
	 * One instance handles the clicks of all four option rows; SettingsClickListener tells them
	 * apart.
	 */
	View.OnClickListener clickListener = new SettingsClickListener(this);

	public static void refreshDiscoSong(TorchSettingsActivity instance) {
		instance.updateDiscoSongLabel();
	}

	public static void refreshSirenLabel(TorchSettingsActivity instance) {
		instance.updateSirenLabel();
	}

	private void initViews() {

		resizeToggles();

		findViewById(R.id.torchOptionLayout).setOnClickListener(clickListener);
		findViewById(R.id.policeLightLayout)
				.setOnClickListener(clickListener);
		findViewById(R.id.discoLightLayout).setOnClickListener(clickListener);
		findViewById(R.id.candleOptionLayout)
				.setOnClickListener(clickListener);

		appSoundToggle = (ToggleButton) findViewById(R.id.appSoundToggle);
		navigationToggle = (ToggleButton) findViewById(R.id.navigationToggle);
		notificationToggle = (ToggleButton) findViewById(R.id.notification_Toggle);

		// Toggles are set before their listener is attached, so loading the stored state doesn't
		// fire SettingsToggleListener.
		appSoundToggle.setChecked(TorchPreferences.isVolumeOn(this));
		navigationToggle
				.setChecked(TorchPreferences.isCompassVisible(this));
		notificationToggle
				.setChecked(TorchPreferences.isNotificationOn(this));

		appSoundToggle.setOnCheckedChangeListener(checkedListener);
		navigationToggle.setOnCheckedChangeListener(checkedListener);
		notificationToggle.setOnCheckedChangeListener(checkedListener);

		// labels
		discoSongTextView = (TextView) findViewById(R.id.discoSongTextView);
		updateDiscoSongLabel();

		policeSirenTextView = (TextView) findViewById(R.id.policeSirenTextView);
		updateSirenLabel();

	}

	private void updateSirenLabel() {

		// Siren types 0 to 3 map to their string resources; any other value leaves the label
		// unchanged.
		switch (TorchPreferences.getPoliceSirenType(this)) {
		case 0:
			policeSirenTextView.setText(getResources().getString(
					R.string.three_d_siren_normal));
			break;
		case 1:
			policeSirenTextView.setText(getResources().getString(
					R.string.three_d_siren_loud));
			break;
		case 2:
			policeSirenTextView.setText(getResources().getString(
					R.string.siren_normal));
			break;
		case 3:
			policeSirenTextView.setText(getResources().getString(
					R.string.siren_fast));
			break;
		}

	}

	private void updateDiscoSongLabel() {
		// Shows only the text after the last slash, e.g. "/sdcard/Music/song.mp3" becomes
		// "song.mp3"; a value without a slash is shown whole.
		String audio = TorchPreferences.getDiscoAudio(this);
		if (audio.contains("/")) {
			int index = audio.lastIndexOf('/');
			discoSongTextView.setText(audio.substring(index + 1));
		} else {
			discoSongTextView.setText(audio);
		}
	}

	public void resizeToggles() {

		View navView = findViewById(R.id.navigationLayout);
		// Reads the height straight from the row's layout params, so it only works when the layout
		// gives navigationLayout a fixed pixel height.
		int layoutHeight = navView.getLayoutParams().height;

		View navToggle = findViewById(R.id.navigationToggle);
		ViewGroup.LayoutParams navParams = navToggle.getLayoutParams();
		// Each toggle is 60% of the row height and twice as wide as tall, e.g. a 100 px row gives
		// 60 x 120 toggles.
		navParams.height = (int) (layoutHeight * 0.6F);
		navParams.width = 2 * navParams.height;
		navToggle.setLayoutParams(navParams);

		View appToggle = findViewById(R.id.appSoundToggle);
		ViewGroup.LayoutParams appParams = appToggle.getLayoutParams();
		appParams.height = (int) (layoutHeight * 0.6F);
		appParams.width = 2 * appParams.height;
		appToggle.setLayoutParams(appParams);

		View notifToggle = findViewById(R.id.notification_Toggle);
		ViewGroup.LayoutParams notifParams = notifToggle.getLayoutParams();
		notifParams.height = (int) (layoutHeight * 0.6F);
		notifParams.width = 2 * notifParams.height;
		notifToggle.setLayoutParams(notifParams);

		// disable navigation on non-supported devices
		if (!TorchLightActivity.sensorsAvailable) {
			navView.setVisibility(View.GONE);
		}
	}

	public void showPoliceDialog() {
		PoliceAudioDialog dialog = new PoliceAudioDialog();
		dialog.show(getSupportFragmentManager(), "police");
	}

	public void showAudioDialog() {
		SettingsAudioListDialogFragment dialog = new SettingsAudioListDialogFragment();
		dialog.show(getSupportFragmentManager(), "audio");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Portrait is requested before the layout is set, so the first layout is already portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_torch_settings);

		// The notification service is started only when the notification setting is on.
		if (TorchPreferences.isNotificationOn(this)) {
			startService(new Intent(this, NotificationService.class));
		}

		initViews();

	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("TorchSettingsActivity.onResume()");
	}

}
