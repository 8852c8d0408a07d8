/*
 * Dispatches clicks on the effects screen. Every click first resets the countdown to 5 and ends by
 * refreshing the speed labels with the current speed. The slow, medium and fast rows store a speed
 * that depends on the effect type and restart the matching flash. selectAudio opens the audio-list
 * dialog. selectPoliceSiren shows the siren menu, starting a countdown thread first when none is
 * set.
 */
package unnamed;

import android.view.View;

import com.prideno.torchlight.R;
import com.prideno.torchlight.ui.activities.EffectsActivity;

public class EffectsClickListener implements View.OnClickListener {
    final EffectsActivity activity;

    public EffectsClickListener(EffectsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Resetting on any click gives a running CountdownRunnable 5 more one-second ticks before
        // it posts the timer runnable.
        EffectsActivity.setCountdown(activity, 5);
        switch(view.getId()) {
            case R.id.slowTextViewLayout:
                // Type 1 stores 1000, 501 and 330 for slow, medium and fast; type 2 stores 700,
                // 500 and 300. Any other type leaves the speed unchanged and starts no flash.
                if (EffectsActivity.getEffectType(activity) == 1)
                    EffectsActivity.setSpeed(activity, 1000);
                else if(EffectsActivity.getEffectType(activity) == 2)
                    EffectsActivity.setSpeed(activity, 700);
                // The flash restarts with the value just stored, read back through getSpeed.
                if (EffectsActivity.getEffectType(activity) == 1)
                    EffectsActivity.startRedBlueFlash(activity, EffectsActivity.getSpeed(activity));
                else if(EffectsActivity.getEffectType(activity) == 2)
                    EffectsActivity.startDiscoFlash(activity, EffectsActivity.getSpeed(activity));
                break;

            case R.id.mediumTextViewLayout:
                if (EffectsActivity.getEffectType(activity) == 1)
                    EffectsActivity.setSpeed(activity, 501);
                else if(EffectsActivity.getEffectType(activity) == 2)
                    EffectsActivity.setSpeed(activity, 500);
                if (EffectsActivity.getEffectType(activity) == 1)
                    EffectsActivity.startRedBlueFlash(activity, EffectsActivity.getSpeed(activity));
                else if(EffectsActivity.getEffectType(activity) == 2)
                    EffectsActivity.startDiscoFlash(activity, EffectsActivity.getSpeed(activity));
                break;

            case R.id.fastTextViewLayout:
                if (EffectsActivity.getEffectType(activity) == 1)
                    EffectsActivity.setSpeed(activity, 330);
                else if(EffectsActivity.getEffectType(activity) == 2)
                    EffectsActivity.setSpeed(activity, 300);
                if (EffectsActivity.getEffectType(activity) == 1)
                    EffectsActivity.startRedBlueFlash(activity, EffectsActivity.getSpeed(activity));
                else if(EffectsActivity.getEffectType(activity) == 2)
                    EffectsActivity.startDiscoFlash(activity, EffectsActivity.getSpeed(activity));
                break;
            case R.id.selectAudio:
                // A new fragment is made on each click and shown under the tag audio.
                AudioListDialogFragment audioDialog = new AudioListDialogFragment();
                audioDialog.show(activity.getSupportFragmentManager(), "audio");
                break;
            case R.id.selectPoliceSiren:
                // The thread is null before the first siren click and after HideDialogRunnable
                // clears it. Otherwise the running countdown already got the reset to 5 above, and
                // the siren menu is simply shown again.
                if( EffectsActivity.getCountdownThread(activity)== null )
                {
                    EffectsActivity.setCountdown(activity, 5);
                    activity.slideFromTop(EffectsActivity.getTitleBar(activity));
                    activity.slideFromBottom(EffectsActivity.getOptionsBar(activity));
                    EffectsActivity.setCountdownThread(activity, new Thread(EffectsActivity.getCountdownRunnable(activity)));
                    EffectsActivity.getCountdownThread(activity).start();
                }
                activity.showSirenMenu(EffectsActivity.getSelectSirenButton(activity));

                break;
        }
        // Runs after every branch, including audio and siren, with whatever speed is current.
        EffectsActivity.updateSpeedLabels(activity, EffectsActivity.getSpeed(activity));
    }
}
