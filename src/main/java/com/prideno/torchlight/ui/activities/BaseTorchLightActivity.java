/*
 * Base activity whose onCreate applies the app theme through FlashUtils once the platform onCreate
 * has run; onStop adds nothing.
 */
package com.prideno.torchlight.ui.activities;

import android.app.Activity;
import android.os.Bundle;

import unnamed.FlashUtils;

public class BaseTorchLightActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FlashUtils.applyTheme(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
}
