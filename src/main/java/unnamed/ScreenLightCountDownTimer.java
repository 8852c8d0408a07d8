/*
 * Counts down the screen light's time limit. Each tick shows the remaining whole seconds,
 * formatted by the activity, with " Min" after them (90500 ms gives 90). At the end it stops the
 * flash service and finishes the activity.
 */
package unnamed;

import android.os.CountDownTimer;

import com.prideno.torchlight.ui.activities.ScreenLightActivity;

public class ScreenLightCountDownTimer extends CountDownTimer
{
  ScreenLightActivity activity;

  protected ScreenLightCountDownTimer(ScreenLightActivity activity, long millisInFuture, long countDownInterval)
  {
    super(millisInFuture, countDownInterval);
    this.activity = activity;
  }

  @Override
  public void onFinish()
  {
    FlashUtils.stopFlashService(this.activity.getApplicationContext());
    this.activity.finish();
  }

  @Override
  public void onTick(long millisUntilFinished)
  {
    ScreenLightActivity.getTimerTextView(activity).setText(ScreenLightActivity.formatTime(activity, (int) (millisUntilFinished / 1000L)) + " Min");
  }
}
