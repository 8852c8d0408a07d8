/*
 * Handles a pick in the torch timer list. The row is mapped to a light-time setting and saved, the
 * timer display is refreshed, the countdown starts if the flash is on, and the popup is hidden.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.prideno.torchlight.ui.activities.TorchLightActivity;

public class TorchItemClickListener
  implements AdapterView.OnItemClickListener
{
  final TorchLightActivity activity;
  private View anchorView;

  public TorchItemClickListener(TorchLightActivity activity, View anchorView)
  {
    this.activity = activity;
    this.anchorView = anchorView;
  }

  /**
   * Shifts list rows 0 to 5 to settings 1 to 6, and any other row gives 0.
   */
  private int mapPosition(int position)
  {
    switch (position)
    {
    default:
      return 0;
    case 0:
      return 1;
    case 1:
      return 2;
    case 2:
      return 3;
    case 3:
      return 4;
    case 4:
      return 5;
    case 5:
      return 6;
    }
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id)
  {
    TorchPreferences.setLightTime(view.getContext(), mapPosition(position));
    TorchLightActivity.updateTimer(this.activity);
    if (TorchPreferences.isFlashLightOn(this.activity))
      TorchLightActivity.startCountdown(this.activity);
    TorchLightActivity.hidePopup(this.anchorView);
  }
}
