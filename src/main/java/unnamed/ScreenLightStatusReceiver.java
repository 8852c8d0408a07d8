package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.prideno.torchlight.ui.activities.ScreenLightActivity;

public class ScreenLightStatusReceiver extends BroadcastReceiver
{
  final ScreenLightActivity activity;

  private ScreenLightStatusReceiver(ScreenLightActivity paramMainActivity)
  {
    this.activity = paramMainActivity;
  }

  /**
   * The second argument is ignored; this only forwards to the private constructor.
   */
  public ScreenLightStatusReceiver(ScreenLightActivity paramMainActivity, ScreenLightStatusReceiver paramReceiver)
  {
    this(paramMainActivity);
  }

  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    Bundle localBundle = paramIntent.getExtras();
    // Broadcasts without extras are ignored. A bundle without KEY_FLASH_LIGHT reads as false.
    if (localBundle != null)
    {
      FlashUtils.showForegroundNotification(paramContext, TorchPreferences.hasCamera(paramContext), localBundle.getBoolean("KEY_FLASH_LIGHT"), 2);
    }
  }
}
