/*
 * Drives playback from a checkable toggle on the effects screen. Checking it calls
 * setPlaying(true) on the activity, and unchecking it calls pausePlayback.
 */
package unnamed;

import android.widget.CompoundButton;

import com.prideno.torchlight.ui.activities.EffectsActivity;

public class EffectToggleListener implements CompoundButton.OnCheckedChangeListener {
    final EffectsActivity activity;

    public EffectToggleListener(EffectsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked)
            activity.setPlaying(true);
        else
            activity.pausePlayback();
    }
}
