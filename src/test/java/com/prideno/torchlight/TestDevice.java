/*
 * Static helpers for tests. They feed the app device facts through Robolectric shadows: a battery
 * reading, a GL ES version and the camera flash feature. They also reset process-wide state that
 * would otherwise carry over between tests run in the same process.
 */
package com.prideno.torchlight;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import unnamed.CountdownManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a device gives the app that Robolectric leaves out until a test sets it, and a reset of the
 * app's process-wide state, which outlives a test under Robolectric.
 */
public final class TestDevice {

	private TestDevice() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The sticky battery broadcast that the main screen reads at start. */
	public static void battery(int level, int scale) {
		// Sent sticky, so a receiver registered later still gets this reading at once.
		app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale));
	}

	/** The GL ES version the device reports: 0x20000 is 2.0. */
	public static void glEsVersion(int version) {
		ConfigurationInfo info = new ConfigurationInfo();
		info.reqGlEsVersion = version;
		shadowOf((ActivityManager) app().getSystemService(Application.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
	}

	/** Whether the device declares a camera flash (read by the widgets). */
	public static void flashFeature(boolean present) {
		shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, present);
	}

	/** Clears the singletons and static flags that one test would otherwise leave to the next. */
	public static void reset() {
		// The countdown is stopped and its listeners dropped before the singleton is cleared, so
		// no pending tick from the last test reaches those listeners.
		CountdownManager countdown = CountdownManager.getInstance();
		countdown.stop();
		countdown.clearListeners();
		// These private statics are written by reflection, so the names must match the fields in
		// those classes.
		ReflectionHelpers.setStaticField(CountdownManager.class, "instance", null);
		ReflectionHelpers.setStaticField(unnamed.FlashBlinkThread.class, "blinking", false);
		ReflectionHelpers.setStaticField(unnamed.FlashCamera.class, "instance", null);
		ReflectionHelpers.setStaticField(unnamed.FlashUtils.class, "lastFlashState", false);
	}
}
