/*
 * Refreshes the battery display and reposts itself on the activity's handler, so once posted it
 * repeats every 60 seconds.
 */
package unnamed;

import com.prideno.torchlight.ui.activities.TorchLightActivity;

public class TorchPeriodicTask implements Runnable
{
  final TorchLightActivity activity;

  public TorchPeriodicTask(TorchLightActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
	TorchLightActivity.refreshBattery(this.activity);
    TorchLightActivity.getHandler(this.activity).postDelayed(this, 60000L);
  }
}
