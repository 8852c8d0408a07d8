/*
 * Chains the screen light's fade-in, pulse and fade-out animations on one image view, so each
 * animation's end starts the next. The checks compare by reference, so the activity's getters must
 * return the same animation objects each time.
 */
package unnamed;

import android.view.animation.Animation;

import com.prideno.torchlight.ui.activities.ScreenLightActivity;

public class BlinkAnimationListener  implements Animation.AnimationListener
{
  final ScreenLightActivity activity;
  private boolean reversed;
  

  public BlinkAnimationListener(ScreenLightActivity activity, boolean reversed)
  {
    this.reversed = reversed;
    this.activity = activity;
  }

  @Override
  public void onAnimationEnd(Animation animation)
  {
    // Not reversed: fade-in leads to pulse. Pulse leads back to fade-in and sets reversed, so that
    // fade-in's end then starts fade-out.
    if ((animation == ScreenLightActivity.getFadeInAnimation(this.activity)) && 
      (!this.reversed))
    {
      ScreenLightActivity.getScreenImageView(this.activity).startAnimation(ScreenLightActivity.getPulseAnimation(this.activity));
    }
    else if ((animation == ScreenLightActivity.getFadeInAnimation(this.activity)) && 
      (this.reversed))
    {
      ScreenLightActivity.getScreenImageView(this.activity).startAnimation(ScreenLightActivity.getFadeOutAnimation(this.activity));
    }
    else if (animation == ScreenLightActivity.getPulseAnimation(this.activity))
    {
      ScreenLightActivity.getScreenImageView(this.activity).startAnimation(ScreenLightActivity.getFadeInAnimation(this.activity));
      // Set after the start call, because the fade-in's end callback only comes later and must
      // then see reversed as true.
      this.reversed = true;
    }
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
