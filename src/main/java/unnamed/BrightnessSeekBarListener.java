/*
 * Applies each seek-bar move to the screen light: it stores the progress in the activity, shows it
 * as a percentage, sets the window brightness and saves it to preferences.
 */
package unnamed;

import android.widget.SeekBar;

import com.prideno.torchlight.ui.activities.ScreenLightActivity;

public class BrightnessSeekBarListener
  implements SeekBar.OnSeekBarChangeListener
{
  final ScreenLightActivity activity;

  public BrightnessSeekBarListener(ScreenLightActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    ScreenLightActivity.setBrightnessProgress(this.activity, progress);
    ScreenLightActivity.getProgressTextView(activity).setText(progress + "%");
    // Brightness and the saved setting both use the value read back from the activity, not the raw
    // progress argument.
    FlashUtils.setScreenBrightness(ScreenLightActivity.getBrightnessProgress(this.activity), this.activity);
    TorchPreferences.setBrightness(this.activity, ScreenLightActivity.getBrightnessProgress(this.activity));
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar)
	{
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		
	}
}
