/*
 * Keeps the torch screen in step with flash broadcasts, matched by action. The on/off action
 * updates the flash UI from its status extra. The switch-off action unchecks the toggle and shows
 * the flash as off. The toggle action syncs the toggle and UI to the KEY_FLASH_LIGHT extra, but
 * only when the two differ. Missing extras read as false.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prideno.torchlight.ui.activities.TorchLightActivity;

public class TorchStatusReceiver extends BroadcastReceiver
{
  final TorchLightActivity activity;

  private TorchStatusReceiver(TorchLightActivity activity)
  {
    this.activity = activity;
  }

  public TorchStatusReceiver(TorchLightActivity activity, TorchStatusReceiver unused)
  {
    this(activity);
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    if (action.equals("com.prideno.torchlight.action.ACTION_FLASH_ON_OFF"))
    {
      boolean status = intent.getBooleanExtra("flash_light_status", false);
      TorchLightActivity.updateFlashUi(this.activity, status);
    }
    if (action.equals("com.prideno.torchlight.action.ACTION_FLASH_SWITCH_OFF"))
    {
      // The listener stays attached here, so unchecking also runs the toggle's change handler.
      TorchLightActivity.getToggle(this.activity).setChecked(false);
      TorchLightActivity.updateFlashUi(this.activity, false);
    }
    if (action.equals("com.prideno.torchlight.action.ACTION_FLASH_TOGGLE_ON_OFF"))
    {
      boolean flashOn = intent.getBooleanExtra("KEY_FLASH_LIGHT", false);
      System.out.println("TorchLightActivity.FlashLightStatusReceiver.onReceive()" + flashOn);
      if (flashOn != TorchLightActivity.getToggle(this.activity).isChecked())
      {
        System.out.println("TorchLightActivity.FlashLightStatusReceiver.onReceive() on1  ");
        // The listener is removed while the toggle is set, so the activity's own change handler
        // does not run; it is attached again right after.
        TorchLightActivity.getToggle(this.activity).setOnCheckedChangeListener(null);
        TorchLightActivity.getToggle(this.activity).setChecked(flashOn);
        TorchLightActivity.getToggle(this.activity).setOnCheckedChangeListener(this.activity);
        TorchLightActivity.updateFlashUi(this.activity, flashOn);
      }
    }
  }
}
