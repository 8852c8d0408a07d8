/*
 * Applies a light source chosen in the torch popup: the led, both and screen views give sources 1,
 * 2 and 3, and any other id saves -1. The popup is hidden and the source saved every time, but the
 * flash and screen light only change while the toggle is checked.
 */
package unnamed;

import android.view.View;

import com.prideno.torchlight.R;
import com.prideno.torchlight.ui.activities.TorchLightActivity;

public class TorchViewSelectListener implements View.OnClickListener
{
  final TorchLightActivity activity;

  private final View anchorView;

  public TorchViewSelectListener(TorchLightActivity activity, View anchorView)
  {
    this.activity = activity;
    this.anchorView = anchorView;
  }

  @Override
  public void onClick(View view)
  {
    int source = -1;
    switch (view.getId())
    {
    case R.id.led_view:
      source = 1;
      break;
    case R.id.both_view:      
      source = 2;
      break;
    case R.id.screen_view:      
      source = 3;
      break;
    }
    TorchLightActivity.hidePopup(this.anchorView);
    TorchPreferences.setLightSource(this.activity, source);
    if (!TorchLightActivity.getToggle(activity).isChecked())
      return;
    // Source 3 turns the flash off and opens the screen light. The other sources turn it on, and
    // source 2 also opens the screen light.
    if (source == 3)
    {
      TorchLightActivity.applyFlashChange(this.activity, false);
      TorchLightActivity.openScreenLight(this.activity);
      return;
    }
    TorchLightActivity.applyFlashChange(this.activity, true);
    if (source == 2)
      TorchLightActivity.openScreenLight(this.activity);
  }
}
