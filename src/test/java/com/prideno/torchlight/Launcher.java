/*
 * Launches the main screen on a 360x640 dp configuration with native graphics, so drawing produces
 * real pixels. First it gives the device a battery level of 80 of 100 and adds two sensors. It
 * then walks the visible view tree to standard output, one indented line per view with its class,
 * id name, checked state and text. Finally it draws the decor view into an ARGB bitmap and saves
 * it as a PNG.
 */
package com.prideno.torchlight;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.prideno.torchlight.ui.activities.TorchLightActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSensor;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way the launcher does, under Robolectric: prints what the main screen shows
 * and writes its picture to target/launch.png. Run with -Dtest=Launcher; surefire skips it
 * otherwise.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Launcher {

	@Test
	public void launch() throws Exception {
		// What a phone has: the sticky battery broadcast and the compass's two sensors.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
		// setup takes the activity to resumed and visible, so the decor view has a size;
		// createBitmap throws if the width or height is zero.
		TorchLightActivity activity = Robolectric.buildActivity(TorchLightActivity.class).setup().get();
		View root = activity.getWindow().getDecorView();
		print(root, "");
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target folder must already exist
		// or the stream cannot open. Quality 100 has no effect on PNG, which is lossless.
		try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen written to target/launch.png");
	}

	private static void print(View view, String indent) {
		// An invisible or gone view is skipped together with its whole subtree, so only what can
		// be seen is printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
		// Views without an id have NO_ID, which is -1, and are printed by class alone; a positive
		// id is looked up as its resource entry name.
		if (view.getId() > 0) {
			line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
		}
		if (view instanceof CompoundButton) {
			// Checkable widgets such as toggles and switches print their state.
			line.append(((CompoundButton) view).isChecked() ? " [on]" : " [off]");
		}
		// Empty text adds nothing to the line.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line.append(" \"").append(((TextView) view).getText()).append('"');
		}
		System.out.println(line);
		// Each level of children is indented two more spaces.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
