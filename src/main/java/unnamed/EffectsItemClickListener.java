/*
 * Handles a pick in the effects popup list. Rows 0 to 3 save that row index as the police siren
 * type, and any other row leaves the type unchanged. In every case the police sound then plays,
 * the play state follows the siren toggle and the popup closes.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.prideno.torchlight.ui.activities.EffectsActivity;

public class EffectsItemClickListener
  implements AdapterView.OnItemClickListener
{
  final EffectsActivity activity;

  public EffectsItemClickListener(EffectsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id)
  {
    switch (position)
    {
    case 0:
      TorchPreferences.setPoliceSirenType(this.activity, 0);
      break;
    case 1:
      TorchPreferences.setPoliceSirenType(this.activity, 1);
      break;
    case 2:
      TorchPreferences.setPoliceSirenType(this.activity, 2);
      break;
    case 3:
      TorchPreferences.setPoliceSirenType(this.activity, 3);
      break;
    default:
      break;
    }
    this.activity.playSound("police");
    this.activity.setPlaying(this.activity.sirenToggle.isChecked());
    EffectsActivity.getPopupWindow(this.activity).dismiss();
  }
}
