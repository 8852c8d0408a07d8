package unnamed;

import android.widget.SeekBar;

import com.prideno.torchlight.ui.activities.ScreenLightActivity;

public class BrightnessSeekBarListener
  implements SeekBar.OnSeekBarChangeListener
{
  final ScreenLightActivity activity;

  public BrightnessSeekBarListener(ScreenLightActivity paramMainActivity)
  {
    this.activity = paramMainActivity;
  }

  @Override
  public void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean)
  {
    ScreenLightActivity.setBrightnessProgress(this.activity, paramInt);
    // Shown as a percentage: progress 40 reads "40%".
    ScreenLightActivity.getProgressTextView(activity).setText(new StringBuilder(String.valueOf(paramInt)).append("%").toString());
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
