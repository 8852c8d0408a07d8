/*
 * Checks that the main torch screen, started with the battery at 80 of 100 and with both an
 * accelerometer and a magnetometer registered, lays out its toggle, wheel, slider and compass as
 * shown views with a nonzero size. It also checks that the compass height is derived from the
 * display width.
 */
package com.prideno.torchlight;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import com.prideno.torchlight.ui.activities.TorchLightActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenStartTest {

	@Before
	public void setUp() {
		TestDevice.reset();
		TestDevice.battery(80, 100);
		SensorManager sensors = TestDevice.app().getSystemService(SensorManager.class);
		// Both sensors are registered before the activity is built, since the compass gets zero
		// height when they are missing, as MainScreenTest shows.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
	}

	@Test
	public void mainScreenStartsWithToggleWheelSliderAndCompass() {
		TorchLightActivity activity = Robolectric.buildActivity(TorchLightActivity.class).setup().get();

		for (int id : new int[] {R.id.torch_toggle, R.id.wheel_view, R.id.seek_bar, R.id.compass}) {
			View view = activity.findViewById(id);
			assertTrue(view.isShown());
			// isShown only checks visibility up the view tree, so the size check is what proves
			// each view was actually laid out.
			assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
		}
		// the compass is a square of 30% of the screen width
		assertEquals((int) (0.3 * activity.getResources().getDisplayMetrics().widthPixels),
				activity.findViewById(R.id.compass).getHeight());
	}
}
