/*
 * Routes clicks on the settings screen by view id. The torch and candle option rows open their
 * theme-change activities, and the police and disco light rows show their dialogs through the
 * settings activity. Any other id does nothing.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.prideno.torchlight.R;
import com.prideno.torchlight.ui.activities.CandleThemeChangeActivity;
import com.prideno.torchlight.ui.activities.ThemeChangeActivity;
import com.prideno.torchlight.ui.activities.TorchSettingsActivity;

public class SettingsClickListener
  implements View.OnClickListener
{
  final TorchSettingsActivity activity;

  public SettingsClickListener(TorchSettingsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
	  // Shared by the two cases that launch an activity.
	  Intent intent;
    switch (view.getId())
    {
    case R.id.torchOptionLayout:
      intent = new Intent(this.activity, ThemeChangeActivity.class);
      this.activity.startActivity(intent);
      break;
    case R.id.candleOptionLayout:
        intent = new Intent(this.activity, CandleThemeChangeActivity.class);
        this.activity.startActivity(intent);
        break;
    case R.id.policeLightLayout:
      this.activity.showPoliceDialog();
      break;
    case R.id.discoLightLayout:
    	this.activity.showAudioDialog();
      break;
    }
  }
}
