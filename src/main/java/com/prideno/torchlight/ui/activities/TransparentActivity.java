/*
 * Shows a full-screen help overlay for the candle screen that places its hint at a height from
 * FlashUtils.offsetForMode for the current candle theme, and closes as soon as a touch is released
 * or the activity pauses.
 */
package com.prideno.torchlight.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prideno.torchlight.R;

import unnamed.FlashUtils;
import unnamed.TorchPreferences;

public class TransparentActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The title feature is requested after super.onCreate but before setContentView, which is
		// the step the framework requires it to precede.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.transparent_candle_help_activty_layout);
		View view = findViewById(R.id.help_parent);
		float switchY = FlashUtils.offsetForMode(
				FlashUtils.getScreenHeight(this),
				TorchPreferences.getCandleTheme(this));

		// A zero position from offsetForMode falls back to mid-screen and a generic message.
		if (switchY == 0) {
			switchY = FlashUtils.getScreenHeight(this) / 2;
			TextView textView = (TextView) findViewById(R.id.text_message_for_candle_on_off);
			textView.setText("Tab Any where to switch on/off the Lamp");
		}

		System.out
				.println("TransparentActivity.onCreate()  image Top  "
						+ view.getTop() + "  switchY " + switchY + "   mid "
						+ FlashUtils.getScreenHeight(this) / 2);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The top margin is in pixels; the fractional part of switchY is dropped.
		params.setMargins(0, (int) switchY, 0, 0);

		view.setLayoutParams(params);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on pause keeps the overlay from remaining behind when the user leaves.
		finish();

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();

		if (action == MotionEvent.ACTION_UP) {
			finish();
		}

		// Every event is consumed, so the ACTION_UP that closes the overlay always arrives here.
		return true;
	}
}
