/*
 * Refreshes the foreground notification when a broadcast arrives. The flash state comes from the
 * KEY_FLASH_LIGHT extra, false if absent, and the camera flag from preferences. Broadcasts without
 * extras are ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.prideno.torchlight.ui.activities.ScreenLightActivity;

public class ScreenLightStatusReceiver extends BroadcastReceiver
{
  final ScreenLightActivity activity;

  private ScreenLightStatusReceiver(ScreenLightActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Public constructor that delegates to the private one and ignores its second argument.
   */
  public ScreenLightStatusReceiver(ScreenLightActivity activity, ScreenLightStatusReceiver unused)
  {
    this(activity);
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    Bundle extras = intent.getExtras();
    if (extras != null)
    {
      FlashUtils.showForegroundNotification(context, TorchPreferences.hasCamera(context), extras.getBoolean("KEY_FLASH_LIGHT"), 2);
    }
  }
}
