package unnamed;

import android.media.MediaPlayer;
import android.util.Log;

import com.prideno.torchlight.ui.activities.EffectsActivity;

public class MediaErrorListener implements MediaPlayer.OnErrorListener {
    final EffectsActivity activity;

    public MediaErrorListener(EffectsActivity effectsactivity) {
        activity = effectsactivity;
    }

    /**
     * Logs the what and extra codes. Returning true marks the error handled, so MediaPlayer does
     * not go on to the completion listener.
     */
    @Override
    public boolean onError(MediaPlayer mediaplayer, int i, int j) {
        Log.d("Erroe", (new StringBuilder()).append("Error message ").append(i).append("  ").append(j).toString());
        return true;
    }
}
