package unnamed;

import android.widget.CompoundButton;

import com.prideno.torchlight.ui.activities.EffectsActivity;

public class EffectToggleListener implements CompoundButton.OnCheckedChangeListener {
    final EffectsActivity activity;

    public EffectToggleListener(EffectsActivity effectsactivity) {
        activity = effectsactivity;
    }

    /**
     * Checked starts playback, unchecked pauses it.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        if (flag)
            activity.setPlaying(true);
        else
            activity.pausePlayback();
    }
}
