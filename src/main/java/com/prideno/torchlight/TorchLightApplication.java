package com.prideno.torchlight;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.util.Log;

import com.prideno.torchlight.receiver.FlashBigWidget;
import com.prideno.torchlight.receiver.FlashSmallWidget;
import com.prideno.torchlight.receiver.WidgetFlashReceiver;

import java.util.List;

import unnamed.TorchPreferences;

/**
 * Probes flash support once per install and then disables the widget components that do not suit
 * the result.
 */
public class TorchLightApplication extends Application {
	
	// checks flash light availability on the device, only once
	private void checkCameraAvailability() {
		Log.d(TorchLightApplication.class.getSimpleName(), "checking flash light availability");
		
		final boolean checked = TorchPreferences.isChecked(this);
		
		Log.d(TorchLightApplication.class.getSimpleName(), "previously checked " + checked);
		
		if (!checked) {
			// Camera.open throws while the camera is busy or not permitted; the flag is stored
			// only once the probe has recorded its answer, so the next start probes again.
			final Camera cam = Camera.open();
			if (cam == null) {
				// no rear camera on the device
				TorchPreferences.setHasCamera(this, false);
			} else {
				final Camera.Parameters params = cam.getParameters();
				
				// The camera is released right after reading its parameters; all checks below use
				// only that Parameters object.
				cam.release();
				
				if (params.getFlashMode() == null) {
					// no flash mode option
					TorchPreferences.setHasCamera(this, false);
				} else {
					final List<String> modes = params.getSupportedFlashModes();
					
					if (modes == null || modes.isEmpty()) {
						// no options to do anything
						TorchPreferences.setHasCamera(this, false);
					} else if (modes.size() == 1 && (modes.get(0).equals(Camera.Parameters.FLASH_MODE_OFF))) {
						// FLASH_MODE_OFF is not discriminative
						TorchPreferences.setHasCamera(this, false);
					} else {
						TorchPreferences.setHasCamera(this, true);
					}
				}
			}
			TorchPreferences.setChecked(this);
		}
	}
	
	
	/**
	 * This method only ever disables components and never re-enables them. Without a flash it
	 * disables the flash receiver and the big widget; with a flash it disables the small widget.
	 */
	public void updateWidgetComponents() {
		// Reads the value stored by checkCameraAvailability, which onCreate runs first.
		if (TorchPreferences.hasCamera(this) == false) {
			// DONT_KILL_APP keeps the running process alive while the component state changes.
			this.getPackageManager().setComponentEnabledSetting(new ComponentName(this, WidgetFlashReceiver.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
			
			// disable widgets
			this.getPackageManager().setComponentEnabledSetting(new ComponentName(this, FlashBigWidget.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		}else {
			this.getPackageManager().setComponentEnabledSetting(new ComponentName(this, FlashSmallWidget.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// let's check the camera availability on the device
		try {
			checkCameraAvailability();
		} catch (RuntimeException e) {
			// no answer yet: leave the widget components as they are until a probe succeeds
			return;
		}
		
		// disable the widget components that do not fit the device's flash support
		updateWidgetComponents();
	}
}
