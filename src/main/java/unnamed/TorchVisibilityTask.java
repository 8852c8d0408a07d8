package unnamed;

import com.prideno.torchlight.ui.activities.TorchLightActivity;

public class TorchVisibilityTask implements Runnable
{
  final TorchLightActivity activity;
  private final boolean visible;
  
  public TorchVisibilityTask(TorchLightActivity paramTorchLightActivity, boolean paramBoolean)
  {
    this.activity = paramTorchLightActivity;
    this.visible = paramBoolean;
  }

  @Override
  public void run()
  {
    int i = 0;
    // visible true shows the flame and, in light mode 1, hides the curve view. false does the
    // reverse (8 GONE, 0 VISIBLE).
    if (TorchLightActivity.getLightMode(activity) == 1)
    {
      TorchLightActivity.getCurveView(activity).setVisibility(this.visible ? 8 : 0);
    }   
    
    TorchLightActivity.getFlameImage(activity).setVisibility(!this.visible ? 8 : i);
  }
}
