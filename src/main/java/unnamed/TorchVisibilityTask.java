package unnamed;

import android.view.View;

import com.prideno.torchlight.ui.activities.TorchLightActivity;

public class TorchVisibilityTask implements Runnable
{
  final TorchLightActivity activity;
  private final boolean visible;
  
  public TorchVisibilityTask(TorchLightActivity activity, boolean visible)
  {
    this.activity = activity;
    this.visible = visible;
  }

  @Override
  public void run()
  {
    // visible true shows the flame and, in light mode 1, hides the curve view. false does the
    // reverse.
    if (TorchLightActivity.getLightMode(activity) == 1)
    {
      TorchLightActivity.getCurveView(activity).setVisibility(this.visible ? View.GONE : View.VISIBLE);
    }   
    
    TorchLightActivity.getFlameImage(activity).setVisibility(!this.visible ? View.GONE : View.VISIBLE);
  }
}
