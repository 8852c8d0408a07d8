/*
 * Saves each settings switch to preferences by view id: compass visibility, app sound and
 * notification status. Switches with other ids change nothing.
 */
package unnamed;

import android.content.Intent;
import android.widget.CompoundButton;

import com.prideno.torchlight.R;
import com.prideno.torchlight.flashlight.NotificationService;
import com.prideno.torchlight.ui.activities.TorchSettingsActivity;

public class SettingsToggleListener implements CompoundButton.OnCheckedChangeListener
{
  final TorchSettingsActivity activity;

  public SettingsToggleListener(TorchSettingsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
	  Intent intent;
    switch (buttonView.getId())
    {
    case R.id.navigationToggle:
    	TorchPreferences.setCompassVisibility(this.activity, isChecked);
    	break;
    case R.id.appSoundToggle:
    	TorchPreferences.setVolumeStatus(this.activity, isChecked);
    	break;
    case R.id.notification_Toggle:
    	TorchPreferences.setNotificationStatus(this.activity, isChecked);
    	// Turning notifications on shows the foreground notification at once, built from the
    	// stored camera, flash and running-activity values. Turning them off stops the
    	// notification service.
    	if (isChecked)
    		FlashUtils.showForegroundNotification(this.activity, TorchPreferences.hasCamera(this.activity), TorchPreferences.isFlashLightOn(this.activity), TorchPreferences.getRunningActivity(this.activity));
    	else
    	{
    		intent = new Intent(this.activity, NotificationService.class);
    		this.activity.stopService(intent);
    	}
    	break;
    }
  }
}
